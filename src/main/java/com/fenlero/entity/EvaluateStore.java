/*
 * Carries three separate store rating values plus averageCredits, all as text, behind plain
 * getters and setters. Nothing here derives averageCredits from the other three or checks any
 * range. Whoever fills the bean must set it and keep it consistent with them.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class EvaluateStore implements Serializable {

    private String sevalServicecredit;
    private String sevalDeliverycredit;
    private String sevalDesccredit;
    private String averageCredits;


    public String getSevalServicecredit() {
        return sevalServicecredit;
    }

    public void setSevalServicecredit(String sevalServicecredit) {
        this.sevalServicecredit = sevalServicecredit;
    }

    public String getSevalDeliverycredit() {
        return sevalDeliverycredit;
    }

    public void setSevalDeliverycredit(String sevalDeliverycredit) {
        this.sevalDeliverycredit = sevalDeliverycredit;
    }

    public String getSevalDesccredit() {
        return sevalDesccredit;
    }

    public void setSevalDesccredit(String sevalDesccredit) {
        this.sevalDesccredit = sevalDesccredit;
    }

    public String getAverageCredits() {
        return averageCredits;
    }

    public void setAverageCredits(String averageCredits) {
        this.averageCredits = averageCredits;
    }
}
