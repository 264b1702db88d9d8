/*
 * Holds one language entry: an id, a display title, a keyword and the date it was added, each with
 * a getter and setter.
 */
package com.lanbero.Model;

public class Language {

    String languageId;
    String languageTittle;
    String languageKeyword;
    String addedOn;

    /**
     * Arguments are all Strings, so swapping two of them compiles without error; pass them in
     * field order.
     */
    public Language(String languageId, String languageTittle, String languageKeyword, String addedOn) {
        this.languageId = languageId;
        this.languageTittle = languageTittle;
        this.languageKeyword = languageKeyword;
        this.addedOn = addedOn;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageTittle() {
        return languageTittle;
    }

    public void setLanguageTittle(String languageTittle) {
        this.languageTittle = languageTittle;
    }

    public String getLanguageKeyword() {
        return languageKeyword;
    }

    public void setLanguageKeyword(String languageKeyword) {
        this.languageKeyword = languageKeyword;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }
}
