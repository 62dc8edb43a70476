/*
 * Extends Pharmacie with an on-duty flag, and its static factory copies a plain Pharmacie's
 * constructor fields into a new instance with the chosen flag. Equality is inherited, so an
 * instance equals any Pharmacie with the same trimmed tel.
 */
package com.pririnix.pharmaciegarde.beans;

import java.io.Serializable;

/*
 * ##############################################################################
 * ############################# Pharmacie de garde bean ########################
 * ##############################################################################
 *
 */
public class PharmacieGarde extends Pharmacie
  implements Serializable
{
  private Boolean isGarde = false;

  /**
   * The field initializer first sets false and this then overrides it, so a no-arg instance starts
   * on duty.
   */
  public PharmacieGarde() {
    this.isGarde = true;
  }

  public PharmacieGarde(String adresse, String tel, String ville, String longitude, String latitude, String nom, String dateInsert, String source, Boolean isGarde) {
    super(adresse, tel, ville, longitude, latitude, nom, dateInsert, source);
    this.isGarde = isGarde;
  }

  public static PharmacieGarde createNewPharmacieGardeFromPharmacie(Pharmacie pharmacie, Boolean isGarde)
  {
    // id, dateUpdate and comment are not carried over and stay null in the copy.
    return new PharmacieGarde(pharmacie.getAdresse(), pharmacie.getTel(), pharmacie.getVille(), pharmacie.getLongitude(), pharmacie.getLatitude(), pharmacie.getNom(), pharmacie.getDateInsert(), pharmacie.getSource(), isGarde);
  }

  public Boolean getGarde()
  {
    return this.isGarde;
  }

  public void setGarde(Boolean isGarde) {
    this.isGarde = isGarde;
  }
}
