/*
 * Read-only model filled from keys named like its fields; planetId is kept as text rather than a
 * number.
 */
package com.pritatec.StartParty.model;

/**
 * The planet the answers lead to.
 */
public class AnswerResult {
    private String planetId;
    private String name;
    private String content;

    public String getPlanetId() {
        return planetId;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
