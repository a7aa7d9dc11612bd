/*
 * Lists three language names, readable only within this package.
 */
package com.calsatec.viveka.utilites;

public class Languages {

    static String[] entries = {"English",
            "Hindi",
            "Kannada"};
}
