/*
 * Groups three keyed maps that ResultPage prints as rows added, rows updated and fiches to delete.
 * Each map stays null until its setter is called, and ResultPage reads all three.
 */
package fr.belradex.bdfext.comptaexemole;

import java.util.Map;

import net.fichotheque.corpus.FicheMeta;

public class ParseResult {


    private Map<String, FicheMeta> absentMap;
    private Map<String, String[]> ajoutMap;
    private Map<String, String[]> majMap;

    public ParseResult() {

    }

    public Map<String, FicheMeta> getAbsentMap() {
        return absentMap;
    }

    public void setAbsentMap(Map<String, FicheMeta> absentMap) {
        this.absentMap = absentMap;
    }

    public Map<String, String[]> getAjoutMap() {
        return ajoutMap;
    }

    public void setAjoutMap(Map<String, String[]> ajoutMap) {
        this.ajoutMap = ajoutMap;
    }

    public Map<String, String[]> getMajMap() {
        return majMap;
    }

    public void setMajMap(Map<String, String[]> majMap) {
        this.majMap = majMap;
    }


}
