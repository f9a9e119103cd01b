/*
 * Maps a branch name written in Latin script to a Cyrillic display label, and to a page address
 * for a given day number. Both methods compare with equals, so matching is exact and
 * case-sensitive, and a null name throws NullPointerException. An unknown name gets an empty label
 * or the bare base address.
 */
package com.brinonia.edsrbije.classes;

public class Ogranak {
    public String getOgranakName(String ogrank) {
        String name = "";
        if(ogrank.equals("Beograd"))
            name = "ДП Београд";
        else if(ogrank.equals("Novi Sad"))
            name = "ДП Нови Сад";
        else if(ogrank.equals("Kraljevo"))
            name = "ДП Краљево";
        else if(ogrank.equals("Kragujevac"))
            name = "ДП Крагујевац";
        else if(ogrank.equals("Nis"))
            name = "ДП Ниш";

        return name;
    }

    /**
     * Beograd uses its own folder and a file name without a prefix. The other four share one
     * folder and put the branch in the file name, so "Nis" with d = 2 ends in
     * Nis_Dan_2_Iskljucenja.htm. d is inserted as is, with no range check.
     */
    public String getOgranakLink(String ogranak, int d) {
        String link = "https://distribution.example/";

        if(ogranak.equals("Beograd"))
            link += "planirana-iskljucenja-beograd/Dan_"+d+"_Iskljucenja.htm";
        else if(ogranak.equals("Novi Sad"))
            link += "planirana-iskljucenja-srbija/NoviSad_Dan_"+d+"_Iskljucenja.htm";
        else if(ogranak.equals("Kraljevo"))
            link += "planirana-iskljucenja-srbija/Kraljevo_Dan_"+d+"_Iskljucenja.htm";
        else if(ogranak.equals("Kragujevac"))
            link += "planirana-iskljucenja-srbija/Kragujevac_Dan_"+d+"_Iskljucenja.htm";
        else if(ogranak.equals("Nis"))
            link += "planirana-iskljucenja-srbija/Nis_Dan_"+d+"_Iskljucenja.htm";

        return link;
    }
}
