/*
 * Classifies scanned sticker codes against the current app mode and the selected farmer. isValid
 * decides whether a finished code is accepted, and isOnRightTrack decides whether a partial code
 * can still grow into one. Both first try two special formats, each switched on by an application
 * flag, that carry the farmer mapping at a fixed offset. They then fall back to a regex built from
 * getModeDigit plus getFarmerPattern, and isValid finally tries the farmer's sticker regex or a
 * database lookup. The static helpers classify a sticker by its leading digit and by comparing the
 * next four digits with the stored farmer id.
 */
package com.pelnotia.farmwork;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Locale;

public class PatternHandler {
    public CharSequence humanize(String s){
        return s;
    }

    /**
     * The two special formats are checked before the manager-code rule, so they can accept a code
     * starting with M. For example, an 18-character code whose text from index 8 begins with the
     * farmer mapping is accepted at once.
     */
    public synchronized boolean isValid(String code) {
        boolean isBereshit = FarmWorkApplication.isBereshit();
        if(isBereshit && FarmWorkApplication.getMode() != "Personal" && !FarmWorkApplication.isActionMode()) {
            //bereshit
            if (code.length() == 18 && code.substring(8).startsWith(FarmWorkApplication.getFarmerMapping())) {
                return true;
            }
        }
        if(FarmWorkApplication.isBaraam()){

            // Unlike the branch above, this 16-character form with the mapping at index 6 has no
            // mode or action-mode condition.
            if(code.length()==16&&code.substring(6).startsWith(FarmWorkApplication.getFarmerMapping())){
                return true;
            }
        }

        if(code.startsWith("M") && !Prefs.pickManagerDevice.get()) {
            /* If this code is a manager-code and this device is not a manager device, return false */
            return false;
        }
        // With mode "Per Box" and farmer id 42, the regex is "[8|1]0042.*". A code starting with 1
        // must then be exactly 14 characters, and one starting with 8 or 9 exactly 12.
        if (code.matches(getModeDigit() + getFarmerPattern() + ".*")) {
            int codeLength = code.length();
            if (code.startsWith("1")) {
                return codeLength == 14;
            } else if (code.matches("[8|9].*")) {
                return codeLength == 12;
            } else {
                return !code.endsWith("0000");
            }
        } else if (FarmWorkApplication.getMode() != "Personal" && code.matches("9.*") && code.length() == 12) {
            return false;
        } else if (FarmWorkApplication.getMode() == "Personal") {
            return false;
        } else if (FarmWorkApplication.isActionMode()) {
            return false;
        } else if ( FarmerDefaults.get().stickerRegex != null && code.matches(FarmerDefaults.get().stickerRegex) ) {
            return true;
        } else if ( FarmWorkDatabase.getInstance().getCodeOrNull(code) != null ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty code counts as on track. In the special formats, a code whose text from the offset
     * neither starts with nor is a prefix of the mapping does not fail here; it drops through to
     * the generic checks below.
     */
    public synchronized boolean isOnRightTrack(String code) {
        if (code.isEmpty()) {
            return true;
        }
        int len = code.length();
        if(FarmWorkApplication.isBereshit()) {
            if (len > 18) {
                return false;
            }
            if (len < 8)
                return true;
            else {
                String fMap = FarmWorkApplication.getFarmerMapping();
                if (len >= 11 && code.substring(8).startsWith(fMap)) {
                    return true;
                }
                // At exactly 8 characters, substring(8) is empty, and any mapping starts with the
                // empty string, so the prefix is accepted.
                if(fMap.startsWith(code.substring(8))){
                    return true;
                }
            }
        }
        if(FarmWorkApplication.isBaraam()) {
            if (len > 16) {
                return false;
            }
            if (len < 6)
                return true;
            else {
                String fMap = FarmWorkApplication.getFarmerMapping();
                if (len >= 9 && code.substring(6).startsWith(fMap)) {
                    return true;
                }
                if(fMap.startsWith(code.substring(6))){
                    return true;
                }
            }
        }

        // Only the first character is checked against the mode digit; the farmer digits are not
        // checked for partial codes. Below 5 characters, the mold of dots has the same length as
        // the code, so any 1 to 4 character prefix with the right first character passes.
        if (code.matches(getModeDigit() + ".*")) {
            if (len < 5) {
                String mold = "....." /* length: 5 */;
                return code.matches(mold.substring(0, len));
            } else if (len >= 5) {
                // A code starting with 1 may grow up to 14 characters, and one starting with 8 or
                // 9 up to 12, matching the full lengths isValid requires.
                if (code.startsWith("1")) {
                    return len <= 14 && code.matches(".{5,}");
                } else if (code.matches("[8|9].*")) {
                    return len <= 12 && code.matches(".{5,}");
                } else {
                    //matching the regex from the selected farmer
                    String sPattern = FarmerDefaults.get().stickerRegex;
                    if (sPattern != null) {
                        // The code is matched against the first len characters of the regex source
                        // text, not against a regex that matches prefixes. A null sticker regex
                        // rejects the code.
                        return code.matches(sPattern.substring(0, Math.min(sPattern.length(), len)));
                    } else {
                        return false;
                    }
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Gives the selected user's farmer id as four zero-padded digits, for example 42 becomes
     * "0042", or "0000" when no user is selected. Locale.US keeps the digits ASCII.
     */
    String getFarmerPattern() {
        WorkerUser currentUser = UserSelectionManager.getSelectedUser();
        return currentUser == null ? "0000" : String.format(Locale.US, "%04d", currentUser.farmerId);
    }

    /**
     * Builds a regex character class for a code's first character from the app mode name. Any mode
     * not listed gets the same class as QS.
     */
    String getModeDigit() {
        String appMode = FarmWorkApplication.getMode();
        if (appMode.equals("Per Box")) {
            return "[8|1]";
        } else if (appMode.equals("Personal")) {
            return "[9|1]";
        } else if (appMode.equals("Action Mode")) {
            return "1";
        } else if (appMode.equals("QA")) {
            return "[1|8|9]";
        }
        else if(appMode.equals("QS")) {
            return "[8|9|1]";
        }
        else if(appMode.equals("LOCATION_PICKAPP_MODE")) {
            return "[8|9]";
        }
        return "[8|9|1]";
    }

    private boolean areSuffixMatching(String ending, String s) {
        if (ending.length() > s.length()) {
            return s.regionMatches(0, s, 0, s.length());
        } else {
            return s.matches(ending);
        }
    }

    /**
     * Inserts splitString after consecutive groups whose sizes are given in sep, never after the
     * last character. For "12345678" with groups 4,4 and "-", lastPos becomes 3 and then 7, giving
     * "1234-5678". Characters beyond the sum of the groups are appended with no further
     * separators.
     */
    private String separate(String code, String splitString, int... sep) {
        int next = 0;
        int lastPos = -1;
        StringBuilder formattedCode = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            formattedCode.append(code.charAt(i));
            while (next < sep.length && lastPos < i) {
                lastPos += sep[next];
                next++;
            }
            if (lastPos == i && i < code.length() - 1) {
                formattedCode.append(splitString);
            }
        }
        return formattedCode.toString();
    }

    public static boolean isBeresheet(String sticker)
    {
        return FarmWorkApplication.isBereshit() && sticker.length() == 18;
    }

    /**
     * A code the database maps to a tree is always a location. Otherwise it must start with 1,
     * have four digits after that equal to the farmer id, and not be one of the special formats.
     * The length check keeps substring(1,5) in range.
     */
    public static boolean isLocation(String sticker)
    {
        Tree locationTree = FarmWorkDatabase.getInstance().getTreeForCode(sticker);
        if(locationTree != null)
            return true;

        if(sticker.length()<5)
            return false;
        if(sticker.startsWith("1") &&
                sticker.substring(1,5).matches("\\d{4}") &&
                Integer.parseInt(sticker.substring(1,5))==
                        FarmWorkDatabase.getInstance().getFarmerId() &&
                !(isBeresheet(sticker))&&!(isBaraam(sticker)))
            return true;
        return false;
    }

    public static boolean isBaraam(String sticker)
    {
        return FarmWorkApplication.isBaraam() && sticker.length() == 16;
    }

    /**
     * Only codes starting with 6 reach parseInt. Those need at least five characters with digits
     * in positions 1 to 4, or substring or parseInt throws.
     */
    public static boolean isGroup(String sticker)
    {
        return sticker.startsWith("6") &&
                Integer.parseInt(sticker.substring(1,5))==
                        FarmWorkDatabase.getInstance().getFarmerId();
    }

    /**
     * Same shape as isGroup, but for codes starting with 3.
     */
    public static boolean isWorker(String sticker)
    {
        return sticker.startsWith("3") &&
                Integer.parseInt(sticker.substring(1,5))==
                        FarmWorkDatabase.getInstance().getFarmerId();
    }
}
