/*
 * Holds an id, an activity flag kept as text and an optional notification parameter in a plain
 * mutable holder with no behavior beyond its accessors.
 */
package com.pririnix.pharmaciegarde.beans;

/*
 * ##############################################################################
 * ############################# Données dynamiques pour l'application ##########ù
 * ##############################################################################
 *
 */
public class ParamPubNotif {
	private int id;

	/**
	 * Held as a String, so any text is accepted and no true/false meaning is enforced here.
	 */
	private String isActif;
	private String paramNotif;

	public ParamPubNotif() {

	}
	
	/**
	 * Leaves paramNotif null.
	 */
	public ParamPubNotif(int id, String isActif ) {
		this.id = id;
		this.isActif = isActif;
	}

	public ParamPubNotif(int id, String isActif, String paramNotif) {

		this.id = id;
		this.isActif = isActif;
		this.paramNotif = paramNotif;
	}

	public int getId() {
		return id;
	}

	public String getIsActif() {
		return isActif;
	}



	public String getParamNotif(){
		return paramNotif;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setIsActif(String isActif) {
		this.isActif = isActif;
	}

	public void setParamNotif(String paramNotif){
		this.paramNotif = paramNotif;
	}

}
