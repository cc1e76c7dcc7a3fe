/*
 * Builds one display string from two collectors' first names, using initials or full names
 * depending on whether each name starts with a letter and whether it is a letter followed by a
 * dot.
 */
package com.pelnotia.utils;

public class SetWorkerName {
    /**
     * Each length argument is expected to equal its string's length, since the substring(1, 2)
     * checks are guarded only by the given length being 2.
     */
    public String setWorkerName(String  firstCollectorUserFirstName, int firstCollectorNameLength,String  secondCollectorUserFirstName, int secondCollectorNameLength){
        String workerName;
        if (cheakLetter(firstCollectorUserFirstName) && cheakLetter(secondCollectorUserFirstName)) {
            // Both names are an initial with a dot: "A." and "B." give "A, B".
            if (firstCollectorNameLength == 2 && firstCollectorUserFirstName.substring(1, 2).equals(".") && secondCollectorNameLength == 2 && secondCollectorUserFirstName.substring(1, 2).equals(".")) {
                workerName = firstCollectorUserFirstName.substring(0, 1) + ", " + secondCollectorUserFirstName.substring(0, 1);
            } else if (firstCollectorNameLength == 2 && firstCollectorUserFirstName.substring(1, 2).equals(".") && (secondCollectorNameLength != 2 || (secondCollectorNameLength == 2 && !secondCollectorUserFirstName.substring(1, 2).equals(".")))) {
                workerName = firstCollectorUserFirstName.substring(0, 1) + ", " + secondCollectorUserFirstName;
            } else if ((firstCollectorNameLength == 2 && (firstCollectorNameLength != 2 || firstCollectorUserFirstName.substring(1, 2).equals("."))) || secondCollectorNameLength != 2 || !secondCollectorUserFirstName.substring(1, 2).equals(".")) {
                // A one-character name keeps both names whole, so "A" and "Bob" give "A, Bob";
                // otherwise "Ann" and "Bob" give "Ann, B".
                if (firstCollectorNameLength == 1 || secondCollectorNameLength == 1) {
                    workerName = firstCollectorUserFirstName + ", " + secondCollectorUserFirstName;
                } else if ((firstCollectorNameLength >= 2) && (secondCollectorNameLength >= 2)) {
                    workerName = firstCollectorUserFirstName + ", " + secondCollectorUserFirstName.substring(0, 1);
                } else {
                    workerName = "";
                }
            } else {
                // Only the second name is an initial with a dot: "Ann" and "B." give "Ann, B".
                workerName = firstCollectorUserFirstName + ", " + secondCollectorUserFirstName.substring(0, 1);
            }
        } else if (cheakLetter(firstCollectorUserFirstName) || cheakLetter(secondCollectorUserFirstName)) {
            if (cheakLetter( secondCollectorUserFirstName)) {
                workerName = secondCollectorUserFirstName;
            } else {
                workerName = firstCollectorUserFirstName;
            }
        } else {
            workerName = firstCollectorUserFirstName;
        }
        return workerName;
    }

    /**
     * An empty string gives false.
     */
    private  boolean cheakLetter(String whatToCheak) {
        return (whatToCheak.length()>0)&&Character.isLetter(whatToCheak.charAt(0));
    }
}
