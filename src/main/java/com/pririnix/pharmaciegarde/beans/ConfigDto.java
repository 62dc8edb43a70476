/*
 * Carries application settings (version, distance, legal notice, about text) together with two ad
 * settings, a click count parameter and an on/off flag, as one Serializable object. Values come in
 * through the constructor and are read back through the getters, and toString reports only the two
 * ad values.
 */
package com.pririnix.pharmaciegarde.beans;

import java.io.Serializable;

/*
 * ##############################################################################
 * ###################### Donnees dynamiques pour l'application ####################
 * ##############################################################################
 *
 */
public class ConfigDto
  implements Serializable
{
  private String version;
  private String distance;
  private String mentionLegale;
  private String aboutMe;
  /**
   * Primitive int, so it defaults to 0 and can never be null, unlike adMobActive.
   */
  private int nbreClickAdMobParam;
  /**
   * Boxed Boolean, so it can hold null; unboxing getAdMobActive() into a boolean then throws a
   * NullPointerException.
   */
  private Boolean adMobActive;

  public ConfigDto(String version, String distance, String mentionLegale, String aboutMe, int nbreClickAdMobParam, Boolean adMobActive) {
    this.version = version;
    this.distance = distance;
    this.mentionLegale = mentionLegale;
    this.aboutMe = aboutMe;
    this.nbreClickAdMobParam = nbreClickAdMobParam;
    this.adMobActive = adMobActive;
  }

  public String getAboutMe() {
    return this.aboutMe;
  }

  public Boolean getAdMobActive()
  {
    return this.adMobActive;
  }

  public String getDistance() {
    return this.distance;
  }

  public String getMentionLegale() {
    return this.mentionLegale;
  }

  public int getNbreClickAdMobParam() {
    return this.nbreClickAdMobParam;
  }

  public String getVersion() {
    return this.version;
  }

  public void setAboutMe(String aboutMe) {
    this.aboutMe = aboutMe;
  }

  public void setAdMobActive(Boolean adMobActive)
  {
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public void setMentionLegale(String mentionLegale) {
    this.mentionLegale = mentionLegale;
  }

  public void setNbreClickAdMobParam(int nbreClickAdMobParam) {
    this.nbreClickAdMobParam = nbreClickAdMobParam;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * With 3 and true this yields "[nbreClickAdMobParam : 3], [isAdMobActive : true] ", trailing
   * space included; the other four fields are left out.
   */
  public String toString()
  {
    return "[nbreClickAdMobParam : " + this.nbreClickAdMobParam + "], [isAdMobActive : " + this.adMobActive + "] ";
  }
}
