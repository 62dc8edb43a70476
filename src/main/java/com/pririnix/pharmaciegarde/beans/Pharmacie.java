/*
 * Describes a pharmacy with name, phone, address, city, coordinates, data source and timestamps,
 * all held as strings except the Long id. Identity is the phone number: equals and hashCode both
 * use the trimmed tel, so two records with different names but the same number count as one in
 * sets and maps. getPosition builds a "lat,lng" string from the values passed to it rather than
 * from the object's own fields.
 */
package com.pririnix.pharmaciegarde.beans;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/*
 * ##############################################################################
 * ############################# Pharmacies  bean ###############################
 * ##############################################################################
 *
 */
public class Pharmacie
  implements Serializable
{
  /**
   * Neither constructor sets it, so it stays null until setId is called.
   */
  private Long id;
  private String nom;
  private String tel;
  private String longitude, latitude;
  private String adresse;
  private String dateInsert;
  private String dateUpdate;
  private String ville;
  private String source;
  private String comment;

  public Pharmacie()
  {
  }

  /**
   * id, dateUpdate and comment are not parameters here and stay null.
   */
  public Pharmacie(String adresse, String tel, String ville, String longitude, String latitude, String nom, String dateInsert, String source)
  {
    
    this.adresse = adresse;
    this.tel = tel;
    this.ville = ville;
    this.longitude = longitude;
    this.latitude = latitude;
    this.nom = nom;
    this.dateInsert = dateInsert;
    this.source = source;
  }

  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (!(o instanceof Pharmacie))
      return false;

    // Both tel values must be non-null, and trimming makes "123 " and "123" match, so the
    // comparison ignores every other field.
    if (((Pharmacie)o).getTel().trim().equals(this.tel.trim())) {
      return true;
    }
    return false;
  }

  public String getAdresse() {
    return this.adresse;
  }

  public String getComment()
  {
    return this.comment;
  }

  public String getDateInsert() {
    return this.dateInsert;
  }

  public String getDateUpdate() {
    return this.dateUpdate;
  }

  public Long getId() {
    return this.id;
  }

  public String getLatitude() {
    return this.latitude;
  }

  public String getLongitude() {
    return this.longitude;
  }

  public String getNom() {
    return this.nom;

  }

  /**
   * Returns "latitude,longitude" only when both are non-empty and neither equals the literal text
   * "0.0". For example, ("33.5","-7.6") gives "33.5,-7.6", while ("0.0","-7.6") or ("33.5","")
   * give null. The zero test is an exact string match, so "0" or "0.00" are passed through.
   */
  public String getPosition(String latitude, String longitude)
  {
    if (!StringUtils.isEmpty(latitude)) {
      if (StringUtils.isEmpty(longitude))
        return null;
      if ( "0.0".equals(latitude) ) {
        return null;
      }
      else if("0.0".equals(longitude)) {
        return null;
      }
      else {
        return latitude + "," + longitude;
      }
    }
    return null;
  }

  public String getSource()
  {
    return this.source;
  }
  public String getTel() {
    return this.tel;
  }

  public String getVille() {
    return this.ville;
  }

  /**
   * Hashes the trimmed tel, as equals compares it. tel must be non-null here. Changing tel while
   * the object is a HashSet element or HashMap key leaves it filed under the old hash.
   */
  @Override
  public int hashCode()
  {
    return this.tel.trim().hashCode();
  }
  public void setAdresse(String adresse) {
    this.adresse = adresse;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public void setDateInsert(String dateInsert) {
    this.dateInsert = dateInsert;
  }

  public void setDateUpdate(String dateUpdate) {
    this.dateUpdate = dateUpdate;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setNom(String nom) {
    this.nom = nom;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  public void setVille(String ville) {
    this.ville = ville;
  }

  @Override
  public String toString()
  {
    // The label reads PharmacieBean, and id and source are not printed.
    return "PharmacieBean [ville=" + this.ville + ", nom=" + this.nom + ", telephone=" + this.tel + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", adresse=" + this.adresse + ", dateInsert=" + this.dateInsert + ", dateUpdate= " + this.dateUpdate + ",comment=" + this.comment + "]";
  }
}
