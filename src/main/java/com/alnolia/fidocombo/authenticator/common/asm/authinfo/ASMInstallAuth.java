/*
 * Routes an authenticator identifier to the class that installs or removes that authenticator's
 * records. Both methods compare the aaid argument against the same fixed list of strings, in the
 * same order. They call the static installAuthenticatorInfo or uninstallAuthenticatorInfo of the
 * matching class with the given Context and pass its boolean straight back. An identifier that
 * matches none of the strings yields false and calls nothing. The class keeps no state, so the two
 * methods can be called in any order.
 */
package com.alnolia.fidocombo.authenticator.common.asm.authinfo;

import android.content.Context;

public class ASMInstallAuth {

    /**
     * Returns the matching class's install result. A null aaid throws NullPointerException at the
     * first comparison, because equalsIgnoreCase is called on the argument itself.
     */
    public static boolean installAuthenticatorInfo(Context context, String aaid) {
        boolean retVal = false;
        
        // The comparison ignores letter case, but these strings hold only digits and '#', so in
        // effect an exact match is needed. Branches are tested top to bottom and only the first
        // match runs.
        if (aaid.equalsIgnoreCase("0043#0001"))
        {
            retVal = ASM_SECP256R1_RAW_KEY_RAW.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0002"))
        {
            retVal = ASM_SECP256R1_RAW_KEY_DER.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0003"))
        {
            retVal = ASM_SECP256R1_DER_KEY_RAW.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0004"))
        {
            retVal = ASM_SECP256R1_DER_KEY_DER.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0009"))
        {
            retVal = ASM_RSASSA_RAW_KEY_RAW.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0010"))
        {
            retVal = ASM_RSASSA_RAW_KEY_DER.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0011"))
        {
            retVal = ASM_RSASSA_DER_KEY_RAW.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#1001"))
        {
            retVal = ASM_RSASSA_DER_KEY_DER.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0005"))
        {
            retVal = ASM_SECP256K1_RAW_KEY_RAW.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0006"))
        {
            retVal = ASM_SECP256K1_RAW_KEY_DER.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0007"))
        {
            retVal = ASM_SECP256K1_DER_KEY_RAW.installAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#1001"))
        {
            retVal = ASM_SECP256K1_DER_KEY_DER.installAuthenticatorInfo(context);
        }
        else
        {
            retVal = false;
        }

        // retVal stays false unless a delegate reported success.
        return retVal;
    }

    /**
     * Mirrors installAuthenticatorInfo with the same string list and order, returning whatever the
     * matching class reports for removing its records. An unknown identifier gives false, and a
     * null aaid throws NullPointerException.
     */
    public static boolean uninstallAuthenticatorInfo(Context context, String aaid) {
        boolean retVal = false;
        
        if (aaid.equalsIgnoreCase("0043#0001"))
        {
            retVal = ASM_SECP256R1_RAW_KEY_RAW.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0002"))
        {
            retVal = ASM_SECP256R1_RAW_KEY_DER.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0003"))
        {
            retVal = ASM_SECP256R1_DER_KEY_RAW.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0004"))
        {
            retVal = ASM_SECP256R1_DER_KEY_DER.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0009"))
        {
            retVal = ASM_RSASSA_RAW_KEY_RAW.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0010"))
        {
            retVal = ASM_RSASSA_RAW_KEY_DER.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0011"))
        {
            retVal = ASM_RSASSA_DER_KEY_RAW.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#1001"))
        {
            retVal = ASM_RSASSA_DER_KEY_DER.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0005"))
        {
            retVal = ASM_SECP256K1_RAW_KEY_RAW.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0006"))
        {
            retVal = ASM_SECP256K1_RAW_KEY_DER.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#0007"))
        {
            retVal = ASM_SECP256K1_DER_KEY_RAW.uninstallAuthenticatorInfo(context);
        }
        else if (aaid.equalsIgnoreCase("0043#1001"))
        {
            retVal = ASM_SECP256K1_DER_KEY_DER.uninstallAuthenticatorInfo(context);
        }
        else
        {
            // Nothing is removed for an identifier outside the list.
            retVal = false;
        }


        return retVal;
    }
}
