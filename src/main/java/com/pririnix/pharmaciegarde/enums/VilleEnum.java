/*
 * Lists the cities with ids 1 to 7, the same ids SecteurEnum uses to group its sectors, and
 * converts between id and name by scanning values(). Code and name are identical in every
 * constant. getListeVille returns a fixed list of twelve names kept apart from the constants.
 */
package com.pririnix.pharmaciegarde.enums;

import java.util.ArrayList;
import java.util.List;

/*
 * ##############################################################################
 * ########################## most usefully used enumeration#####################
 * ##############################################################################
 *
 */
public enum VilleEnum {

    AGADIR(1,"AGADIR", "AGADIR"),
    CASABLANCA(2,"CASABLANCA", "CASABLANCA"),
    FES(3,"FES", "FES"),
    MARRAKECH(4,"MARRAKECH", "MARRAKECH"),
    OUJDA(5,"OUJDA", "OUJDA"),
    RABAT(6,"RABAT", "RABAT"),
    TANGER(7,"TANGER", "TANGER");

    private Integer idVille;
    private String codeVille, ville;

    private VilleEnum(Integer idVille, String codeVille, String ville) {
        this.idVille = idVille;
        this.codeVille = codeVille;
        this.ville = ville;
    }

    /**
     * Returns the name field, not codeVille, though the two are equal in every constant: 6 gives
     * "RABAT" and an unknown id gives null. equals compares the boxed ids by value.
     */
    public static String getCodeVilleByVilleId(Integer idVille) {
        for(VilleEnum ve : VilleEnum.values()){
            if(ve.getIdVille().equals(idVille))
                return ve.getVille();
        }
        return null;
    }

    /**
     * Exact, case-sensitive match: "RABAT" gives 6 and "Rabat" gives null.
     */
    public static Integer getIdVilleByNomVille(String nomVille) {
        for(VilleEnum ve : VilleEnum.values()){
            if(ve.getVille().equals(nomVille))
                return ve.getIdVille();
        }
        return null;
    }

    /**
     * Written out by hand rather than built from values(), so it includes names such as "KENITRA"
     * and "SALE" for which getIdVilleByNomVille returns null. Each call builds a new list.
     */
    public static List<String> getListeVille(){
        List<String> liste = new ArrayList<>();
        liste.add("AGADIR");
        liste.add("CASABLANCA");
        liste.add("FES");
        liste.add("KENITRA");
        liste.add("MARRAKECH");
        liste.add("MEKNES");
        liste.add("OUJDA");
        liste.add("RABAT");
        liste.add("SALE");
        liste.add("SKHIRAT");
        liste.add("TANGER");
        liste.add("TEMARA");
        return liste;
    }

    public String getCodeVille() {
        return this.codeVille;
    }

    public Integer getIdVille() {
        return this.idVille;
    }

    public String getVille() {
        return this.ville;
    }

    /**
     * These setters mutate the shared constant for the whole process.
     */
    public void setCodeVille(String codeVille) {
        this.codeVille = codeVille;
    }

    public void setIdVille(Integer idVille) {
        this.idVille = idVille;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }
}
