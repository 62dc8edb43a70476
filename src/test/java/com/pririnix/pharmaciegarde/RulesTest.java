/*
 * Checks, one area per test, the plain helpers that the screens rely on. These are town and sector
 * lookups, phone, distance and time formatting, the encrypt and decrypt round trip, Pharmacie
 * position and equality, character unescaping, hour and minute parsing, and the session defaults
 * and click counter. Only the session test reads Android state, through the Robolectric
 * application.
 */
package com.pririnix.pharmaciegarde;

import com.pririnix.pharmaciegarde.beans.Pharmacie;
import com.pririnix.pharmaciegarde.enums.SecteurEnum;
import com.pririnix.pharmaciegarde.enums.VilleEnum;
import com.pririnix.pharmaciegarde.parseURL.RequestRestHandler;
import com.pririnix.pharmaciegarde.utils.SessionManager;
import com.pririnix.pharmaciegarde.utils.Utils;
import com.pririnix.pharmaciegarde.utils.UtilsConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormatSymbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void townLookups() {
        // Lookups are exact. An unknown id or a name in another case gives null, and KENITRA is in
        // the town list yet has no id.
        assertEquals("MARRAKECH", VilleEnum.getCodeVilleByVilleId(4));
        assertNull(VilleEnum.getCodeVilleByVilleId(99));
        assertEquals(Integer.valueOf(6), VilleEnum.getIdVilleByNomVille("RABAT"));
        assertNull(VilleEnum.getIdVilleByNomVille("rabat"));
        assertTrue(VilleEnum.getListeVille().contains("KENITRA"));
        assertNull(VilleEnum.getIdVilleByNomVille("KENITRA"));
    }

    @Test
    public void sectorLookups() {
        assertEquals("AIN CHOCK", SecteurEnum.getCodeSecteurBysecteurName("AIN CHOCK"));
        // Sector names must match exactly, including spaces. getParam gives the town id at index 0
        // and the space-padded name at index 2.
        assertNull(SecteurEnum.getCodeSecteurBysecteurName(" AIN CHOCK "));
        // Town 2's list opens with "Tous les secteurs", town 3 has one entry, and an unknown town
        // has none.
        assertEquals("Tous les secteurs", SecteurEnum.getSecteurByIdVille(2).get(0));
        assertEquals(1, SecteurEnum.getSecteurByIdVille(3).size());
        assertTrue(SecteurEnum.getSecteurByIdVille(99).isEmpty());
        Object[] param = SecteurEnum.getParam("AIN CHOCK");
        assertEquals(2, param[0]);
        assertEquals(" AIN CHOCK ", param[2]);
        assertEquals(SecteurEnum.TOUS_AGADIR, SecteurEnum.getSecteurEnumByAlias("Tous les secteurs"));
        assertNull(SecteurEnum.getSecteurEnumByAlias("NULLE PART"));
    }

    @Test
    public void formatting() {
        // Phones come out as (ddd)-ddd-dddd. "612 345 678" is expected to gain a leading 0, and
        // input with no digits, or null, gives all zeros.
        assertEquals("(061)-234-5678", Utils.formatPhone("0612345678"));
        assertEquals("(061)-234-5678", Utils.formatPhone("612 345 678"));
        assertEquals("(000)-000-0000", Utils.formatPhone("abc"));
        assertEquals("(000)-000-0000", Utils.formatPhone(null));
        char comma = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // Metres become kilometres with up to two decimals and no trailing zeros: 1430 gives 1,43
        // and 12000 gives 12. formatTime turns 90 seconds into 1,5 minutes, written with the
        // locale separator.
        assertEquals("1" + comma + "43", Utils.formatDistance(1430));
        assertEquals("12", Utils.formatDistance(12000));
        assertEquals("1" + comma + "5", Utils.formatTime(90));
    }

    @Test
    public void encryptionRoundTrip() {
        // The ciphertext is lowercase hex, differs from the input and decrypts back to it.
        String encrypted = Utils.encrypt("pharmacie de garde");
        assertTrue(encrypted.matches("[0-9a-f]+"));
        assertNotEquals("pharmacie de garde", encrypted);
        assertEquals("pharmacie de garde", Utils.decrypt(encrypted));
    }

    @Test
    public void pharmacyPositionAndEquality() {
        Pharmacie pharmacie = new Pharmacie();
        // getPosition joins latitude and longitude with a comma, and gives null when either is
        // empty or 0.0.
        assertEquals("33.58,-7.61", pharmacie.getPosition("33.58", "-7.61"));
        assertNull(pharmacie.getPosition("", "-7.61"));
        assertNull(pharmacie.getPosition("33.58", ""));
        assertNull(pharmacie.getPosition("0.0", "-7.61"));
        assertNull(pharmacie.getPosition("33.58", "0.0"));
        // Equality and hash rest on the telephone value alone, compared after trimming. a and b
        // differ in every other field yet are equal, another number is not equal, and a String
        // never is.
        Pharmacie a = new Pharmacie("Bd Zerktouni", "0522000001 ", "CASABLANCA", "-7.6", "33.5", "Atlas", "1/1/2025", "web");
        Pharmacie b = new Pharmacie("Autre", "0522000001", "RABAT", "", "", "Autre", "", "");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new Pharmacie("", "0522000002", "", "", "", "", "", ""));
        assertFalse(a.equals("0522000001"));
    }

    @Test
    public void escapedCharacters() {
        // Hex character references become text. The pairs c3 a9 and e2 80 99 are read as UTF-8 for
        // é and an apostrophe, while a lone e9 stays é. In "ma&#xef;s" the ï is expected to become
        // a plain i.
        assertEquals("\u00e9t\u00e9 l'ami", RequestRestHandler.escapeChars("&#xc3;&#xa9;t&#xe9; l&#xe2;&#x80;&#x99;ami"));
        assertEquals("mais", RequestRestHandler.escapeChars("ma&#xef;s"));
        assertEquals("5\u00b0 \u00e8 \u00f4", RequestRestHandler.escapeChars("5&#xb0; &#xe8; &#xf4;"));
    }

    @Test
    public void hoursAndMinutes() {
        // Hours and minutes are split at the colon. Null, or a string without a colon, gives 0.
        assertEquals(Integer.valueOf(8), UtilsConst.getHoureFromString("08:30"));
        assertEquals(Integer.valueOf(30), UtilsConst.getMinuteFromString("08:30"));
        assertEquals(Integer.valueOf(0), UtilsConst.getHoureFromString(null));
        assertEquals(Integer.valueOf(0), UtilsConst.getMinuteFromString("0830"));
    }

    @Test
    public void sessionDefaultsAndCounter() {
        // A new session reports a first run, logged out, distance 20, click threshold 3, ads
        // active and a zero counter.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isFirstTime());
        assertFalse(session.isLoggedIn());
        assertEquals(20, session.getDistance());
        assertEquals(3, session.getKeyAdMobParamConfigClick());
        assertTrue(session.isAdmobActive());
        assertEquals(0, session.getCount());
        // Each countIncrement adds one and initCountClickAdMob resets the counter to 0. setLogOut
        // clears the login set just before it.
        session.countIncrement();
        session.countIncrement();
        assertEquals(2, session.getCount());
        session.initCountClickAdMob();
        assertEquals(0, session.getCount());
        session.setLogin(true);
        session.setLogOut();
        assertFalse(session.isLoggedIn());
    }
}
