/*
 * Holds the availability endpoint's reply as Gson fills it by field name; isSuccess has no setter,
 * so only parsing sets the flag that disponServeur checks.
 */
package com.pririnix.pharmaciegarde.rest.beans;

public class SuccessDto {

    private Boolean isSuccess;
    private String succesMsg;
    private String tag;

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public String getSuccesMsg() {
        return succesMsg;
    }

    public String getTag() {
        return tag;
    }

    public void setSuccesMsg(String succesMsg) {
        this.succesMsg = succesMsg;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
