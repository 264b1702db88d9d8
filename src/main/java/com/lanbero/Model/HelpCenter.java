/*
 * Holds one question and its answer as strings set by the constructor; id is stored but has no
 * getter, so only question and answer can be read.
 */
package com.lanbero.Model;

/**
 * One help-center question with its answer.
 */
public class HelpCenter {

    String id;
    String question;
    String answer;

    public HelpCenter(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
