package com.pririnix.pharmaciegarde.errors;

/**
 * State of the server check, each with the message shown to the user.
 */
public enum ErrorStatusPharmacie {

    NO_ERRORS("Aucune erreur"),
    ERRORS_1("Le serveur est indisponible pour le moment, veuillez réessayer plus tard"),
    ERRORS_2("Impossible de joindre le serveur, vérifiez votre connexion internet"),
    STATUS_INITIAL("Vérification du serveur en cours");

    private String msgError;

    ErrorStatusPharmacie(String msgError) {
        this.msgError = msgError;
    }

    public String getMsgError() {
        return msgError;
    }
}
