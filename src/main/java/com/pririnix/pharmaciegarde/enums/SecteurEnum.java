/*
 * Lists the sectors of each city, each tagged with the VilleEnum id of its city, a code and a
 * display label. Constants are grouped per city in declaration order, and each group is opened by
 * a "tous" constant labeled "Tous les secteurs"; three cities have only that one. The static
 * lookups scan values() in that order and compare each trimmed label with the caller's text
 * exactly and case-sensitively, so the first match wins and the caller's text itself is not
 * trimmed.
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
public enum SecteurEnum {

    /*
      Agadir
     */
    TOUS_AGADIR(1,"tous", "Tous les secteurs"),
    /**
     * Labels carry surrounding spaces; the lookups trim them, but getParam returns them as stored.
     */
    AGADIR(1,"AGADIR", " AGADIR"),
    AIT_BAHA(1,"AIT BAHA", " AIT BAHA "), 
    AIT_MELLOUL(1,"AIT MELLOUL", " AIT MELLOUL "), 
    AIT_TAOUKTE(1,"AIT TAOUKTE", " AIT TAOUKTE "),
    AMSKROUD(1,"AMSKROUD", " AMSKROUD "),
    ANZA(1,"ANZA", " ANZA "),
    AOURIR(1,"AOURIR", " AOURIR "),
    AZROU(1,"AZROU", " AZROU "),
    BEN_SERGAO(1,"BEN SERGAO", " BEN SERGAO "),
    BIOUGRA(1,"BIOUGRA", " BIOUGRA "),
    CHTOUKA(1,"CHTOUKA", " CHTOUKA "),
    DCHEIRA(1,"DCHEIRA", " DCHEIRA "),
    DRARGA(1,"DRARGA", " DRARGA "),
    HAD_BELFAA(1,"HAD BELFAA", " HAD BELFAA "),
    INEZGANE(1,"INEZGANE", " INEZGANE "),
    KHAMIS_AIT_AMIRA(1,"KHAMIS AIT AMIRA", " KHAMIS AIT AMIRA "),
    KOLEAA(1,"KOLEAA", " KOLEAA "),
    MASSA(1,"MASSA", " MASSA "),
    ODAHOU(1,"ODAHOU", " ODAHOU "),
    SEBT_AIT_MILK(1,"SEBT AIT MILK", " SEBT AIT MILK "),
    SIDI_BIBI(1,"SIDI BIBI", " SIDI BIBI "),
    TADDART(1,"TADDART", " TADDART "),
    TAGADIRT(1,"TAGADIRT", " TAGADIRT "),
    TAGHAZOUT(1,"TAGHAZOUT", " TAGHAZOUT "),
    TAMAIT(1,"TAMAIT", " TAMAIT "),
    TAMRAGHT(1,"TAMRAGHT", " TAMRAGHT "),
    TAMRI(1,"TAMRI", " TAMRI "),
    TEMSIA(1,"TEMSIA", " TEMSIA "),
    TIKIOUINE(1,"TIKIOUINE", " TIKIOUINE "),
    TILILA(1,"TILILA", " TILILA "),
    TINE_MANSOUR(1,"TINE MANSOUR", " TINE MANSOUR "),

    /*
  Casablanca **/
    TOUS_CASABLACA(2,"tous", "Tous les secteurs"),
    AIN_CHOCK(2,"AIN CHOCK", " AIN CHOCK "),
    AIN_SEBAA(2,"AIN SEBAA", " AIN SEBAA "),
    AL_AZHAR_PANORAMA_ANASSI(2,"AL AZHAR-PANORAMA-ANASSI", " AL AZHAR-PANORAMA-ANASSI "),
    BELVEDERE_ROCHES_NOIRES(2,"BELVEDERE-ROCHES NOIRES", " BELVEDERE-ROCHES NOIRES "),
    BEN_MSICK(2,"BEN MSICK", " BEN MSICK "),
    EL_FIDA_MERS_SULTAN(2,"EL FIDA-MERS SULTAN", " EL FIDA-MERS SULTAN "),
    HAY_HASSANI_EL_OULFA(2,"HAY HASSANI-EL OULFA", " HAY HASSANI-EL OULFA"),
    HAY_MOHAMMADI(2,"HAY MOHAMMADI", " HAY MOHAMMADI "),
    LISSASFA(2,"LISSASFA", " LISSASFA "),
    SIDI_BERNOUSSI(2,"SIDI BERNOUSSI", " SIDI BERNOUSSI "),
    SIDI_MAAROUF(2,"SIDI MAAROUF", " SIDI MAAROUF "),
    SIDI_MOUMEN(2,"SIDI MOUMEN", " SIDI MOUMEN "),
    SIDI_OTHMANE_MY_RACHID(2,"SIDI OTHMANE-MY RACHID", " SIDI OTHMANE-MY RACHID "),
    VILLE_BOURGOGNE_MAARIF(2,"VILLE-BOURGOGNE-MAARIF", " VILLE-BOURGOGNE-MAARIF "),
    
/*
   * Fes
   *  
 */
    TOUS_FES(3,"tous", "Tous les secteurs"),
    
 /*
  * Marrakech
  * 
  */
    TOUS_MARRAKECH(4,"tous", "Tous les secteurs"),
    AIN_ITTI(4,"AIN ITTI", " AIN ITTI "), 
    DAOUDIATE(4,"DAOUDIATE", " DAOUDIATE "), 
    GUELIZ(4,"GUELIZ", " GUELIZ "), 
    HAY_HASSANI(4,"HAY HASSANI", " HAY HASSANI "), 
    HAY_ZAYTOUNE_AKIOUD_Mabrouka(4, "HAY ZAYTOUNE-AKIOUD- Mabrouka", " HAY ZAYTOUNE-AKIOUD- Mabrouka "),
    IZDIHAR_CHARAF_DAR_SAADA_AL_FAD(4,"IZDIHAR- CHARAF- DAR SAADA- AL FAD", " IZDIHAR- CHARAF- DAR SAADA- AL FAD "),
    MEDINA(4,"MEDINA", " MEDINA "),
    MHAMID(4,"MHAMID", " MHAMID "),
    SIDI_GHANEM(4,"SIDI GHANEM", " SIDI GHANEM "),
    SYBA(4,"SYBA", " SYBA "),
    TARGA(4,"TARGA", " TARGA "),

    /*
    * Oujda
    * 
    */
    TOUS_OUJDA(5,"tous", "Tous les secteurs"),

    /*
     * Rabat
     *  
     */
    TOUS_RABAT(6,"tous", "Tous les secteurs"),
    Agdal(6,"Agdal", " Agdal "),
    Akkari(6,"Akkari", " Akkari "), 
    Al_Kamra(6,"Al Kamra", " Al Kamra "),
    Amal(6,"Amal", " Amal "),
    Ambassadeurs(6,"Ambassadeurs", " Ambassadeurs "),
    El_Manzeh(6,"El Manzeh", " El Manzeh "), 
    El_Wahda(6,"El Wahda", " El Wahda "), 
    Farah(6,"Farah", " Farah "),
    Hassan(6,"Hassan", " Hassan "), 
    Hay_El_Fath(6,"Hay El Fath", " Hay El Fath "), 
    J5(6,"J5", " J5 "), 
    les_Orangers(6,"les Orangers", " les Orangers "), 
    Mabella(6,"Mabella", " Mabella "),
    Medina(6,"Medina", " Medina "), 
    Nahda(6,"Nahda", " Nahda "), 
    Ocean(6,"Ocean", " Ocean "), 
    Ryad(6,"Ryad", " Ryad "), 
    Souissi(6,"Souissi", " Souissi "), 
    Takaddoum(6,"Takaddoum", " Takaddoum "), 
    Youssoufia(6,"Youssoufia", " Youssoufia "), 
    Yacoub_mansour_1(6,"Yacoub mansour 1", " Yacoub mansour 1 "), 
    el_guich_ouadaya(6,"el guich ouadaya", " el guich ouadaya "), 
    Yacoub_mansour_2(6,"Yacoub mansour 2", " Yacoub mansour 2 "),

    /*
     * Tanger
     * 
     */
    TOUS_TANGER(7,"tous", "Tous les secteurs");

    private Integer idVille;
    private String codeSecteur;
    private String secteur;

    private SecteurEnum(Integer idVille, String codeSecteur, String secteur){
      this.idVille = idVille;
      this.codeSecteur = codeSecteur;
      this.secteur = secteur;
    }

    /**
     * Returns the code for a label. "GUELIZ" gives "GUELIZ", "Tous les secteurs" matches
     * TOUS_AGADIR first and gives "tous", and an unknown or null name gives null.
     */
    public static String getCodeSecteurBysecteurName(String secteurName) {
		for(SecteurEnum se: SecteurEnum.values()){
			if(se.getSecteur().trim().equals(secteurName))
				return se.getCodeSecteur();
		}
		return null;
	}

    /**
     * Returns {idVille, codeSecteur, secteur} with the label untrimmed, so "GUELIZ" gives {4,
     * "GUELIZ", " GUELIZ "}. The alias must match a label, because the lookup result is read
     * without a null check.
     */
    public static Object[]  getParam(String alias) {
        SecteurEnum secteurEnumByAlias = SecteurEnum.getSecteurEnumByAlias(alias);
        Object[] obj = new Object[3];
        obj[0] = secteurEnumByAlias.idVille;
        obj[1] = secteurEnumByAlias.codeSecteur;
        obj[2] = secteurEnumByAlias.secteur;
        return obj;
    }

    /**
     * Collects the trimmed labels of one city's constants in declaration order. 4 gives "Tous les
     * secteurs" followed by eleven Marrakech sectors, 3 gives only "Tous les secteurs", and an id
     * with no constants gives an empty list.
     */
    public static List<String> getSecteurByIdVille(Integer idVille) {
        List<String> secteurs = new ArrayList<>();
        for(SecteurEnum se: SecteurEnum.values())
            if(se.getIdVille() == idVille)
                secteurs.add(se.getSecteur().trim());
        return secteurs;
    }

    /**
     * Case matters: "Medina" returns the Rabat constant Medina, while "MEDINA" returns the
     * Marrakech constant MEDINA.
     */
    public static SecteurEnum getSecteurEnumByAlias(String alias) {
		for(SecteurEnum se: SecteurEnum.values()){
			if(se.getSecteur().trim().equals(alias))
				return se;
		}
        return null;
    }

    public String getCodeSecteur() {
        return this.codeSecteur;
    }

    public Integer getIdVille() {
        return this.idVille;
    }

    public String getSecteur() {
        return this.secteur;
    }

    /**
     * These setters change the shared enum constant itself, so a new value is seen by every later
     * lookup in the process.
     */
    public void setCodeSecteur(String codeSecteur) {
        this.codeSecteur = codeSecteur;
    }

    public void setIdVille(Integer idVille) {
        this.idVille = idVille;
    }

    public void setSecteur(String secteur) {
        this.secteur = secteur;
    }
}
