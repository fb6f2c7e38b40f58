/*
 * Converts an authenticator's description between an object with nullable boxed fields and a
 * nested tag-length-value byte layout. decode walks a byte array from front to back with one
 * running offset. It checks each mandatory tag and fixed length in a set order, peeks at the next
 * tag to pick up the optional display content type and any run of PNG entries, then collects one
 * or more attestation type elements until the input ends. encode goes the other way: calcTLVSize
 * first runs checkFieldsValid and sums the element sizes, then the fields are written into a
 * buffer of exactly that size, in the order decode expects. TLVHelper handles the reading and
 * writing of tags, lengths and numbers.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds one authenticator's fields. An instance can be filled by decode or by the setters, and
 * encode needs every mandatory field to be set first.
 */
public class AuthenticatorInfo {
        /**
         * Boxed types let null mean not set; checkFieldsValid rejects a null in any mandatory
         * field before encoding.
         */
        private Byte authenticatorIndex;
        /**
         * Must be exactly 9 bytes; both decode and checkFieldsValid enforce that length.
         */
        private byte[] AAID;
        private Short authenticatorType;
        private Byte maxKeyHandles;
        private Integer userVerification; // encoded as 4 bytes
        private Short keyProtection;
        private Short matcherProtection;
        private Short tCDisplay;
        private Short authenticationAlg;

        private byte[] displayContentType; // optional field
        private PNGInfo[] pNGs; // optional field
        /**
         * Mandatory, with no fixed size; its length is written into and read from its own element
         * header.
         */
        private byte[] assertionScheme;
        /**
         * One entry per attestation type element; each is written as its own tag, a length of 2
         * and a 2-byte value.
         */
        private Short[] attestationType;

        private static final String TAG = "AuthenticatorInfo";

        /**
         * Parses a complete AuthenticatorInfo TLV and returns a populated instance. It throws
         * AuthException on a null array, a wrong tag, a wrong fixed length or a size mismatch, and
         * the catch at the bottom turns any read past the array end into AuthException too.
         */
        public static AuthenticatorInfo decode(final byte[] authInfoTlv) throws AuthException{
                AuthenticatorInfo ret = null;

                try{
                        ret = new AuthenticatorInfo();
                        // Single cursor shared by all steps. Each step advances it by exactly the
                        // bytes it consumed, so the order of the steps below must match the byte
                        // layout.
                        int offset = 0;
                        short tag, len;

                        // 1. Check AuthenticatorInfo ( 2-2byte)
                        if(authInfoTlv == null) {
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "AuthenticatorInfo TLV가 null임");
                                throw new AuthException("AuthenticatorInfo TLV가 null임");
                        }
                        // Each header is a 2-byte tag followed by a 2-byte length, hence the
                        // paired offset += 2.
                        tag = TLVHelper.getTag(authInfoTlv, offset);offset += 2;
                        // The outer tag must come first; any other leading tag fails before the
                        // length is examined.
                        if (tag != 14353){ // Tag_Authenticator_Info
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "첫번째 태그가 Tag_Authenticator_Info 가 아님");
                                throw new AuthException("첫번째 태그가 Tag_Authenticator_Info 가 아님");
                        }
                        len = TLVHelper.getLength(authInfoTlv, offset);offset += 2;
                        // The outer length must cover everything after its own 4-byte header. For
                        // example, a 59-byte array must carry 55 here, or decoding stops before
                        // any field is read.
                        if(len + 2 + 2 != authInfoTlv.length){
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "TLV 길이가 잘 못됨");
                                throw new AuthException("TLV 길이가 잘 못됨");
                        }

                        // 2. Check AuthenticatorIndex ( 2-1byte)
                        tag = TLVHelper.getTag(authInfoTlv, offset);offset += 2;
                        if (tag != 10253){ // Tag_Authenticator_Index
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "태그가 Tag_Authenticator_Index가 아님");
                                throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
                        }
                        len = TLVHelper.getLength(authInfoTlv, offset);offset += 2;
                        if(len != 1) {
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "Tag_Authenticator_Index 길이가 1이 아님");
                                throw new AuthException("Tag_Authenticator_Index 길이가 1이 아님");
                        }
                        // A single byte; direct array indexing past the end throws
                        // IndexOutOfBoundsException, which is caught below.
                        ret.setAuthenticatorIndex(authInfoTlv[offset]);offset += 1;

                        // 3. // Check AAID ( 2-9byte)
                        tag = TLVHelper.getTag(authInfoTlv, offset);offset += 2;
                        if (tag != 11787){ // Tag_AAID
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "태그가 Tag_AAID가 아님");
                                throw new AuthException("태그가 Tag_AAID가 아님");
                        }
                        len = TLVHelper.getLength(authInfoTlv, offset);offset += 2;
                        if(len != 9) {
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "Tag_AAID 길이가 9가 아님");
                                throw new AuthException("Tag_AAID 길이가 9가 아님");
                        }
                        // Copies the 9 value bytes that follow the AAID header.
                        ret.setAAID(TLVHelper.getValue(authInfoTlv, offset, len));offset += len;

                        // 4. Check AuthenticatorMetadata ( 2-15byte)
                        tag = TLVHelper.getTag(authInfoTlv, offset);offset += 2;
                        if (tag != 10249){ // Tag_Authenticator_Metadata
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "태그가 Tag_Authenticator_Metadata가 아님");
                                throw new AuthException("태그가 Tag_Authenticator_Metadata가 아님");

                        }
                        len = TLVHelper.getLength(authInfoTlv, offset);offset += 2;
                        // Fifteen value bytes: authenticatorType 2 + maxKeyHandles 1 +
                        // userVerification 4 = 7, plus four 2-byte fields = 8.
                        if(len != 5 + 8 + 2) {
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "Tag_Authenticator_Metadata 길이가 15가 아님");
                                throw new AuthException("Tag_Authenticator_Metadata 길이가 15가 아님");
                        }
                        // The metadata fields have no headers of their own and are read in fixed
                        // order, so moving one would shift every later field.
                        ret.setAuthenticatorType(TLVHelper.getShortValue(authInfoTlv,offset));offset += 2;
                        ret.setMaxKeyHandles(authInfoTlv[offset]);offset += 1;
                        ret.setUserVerification(TLVHelper.getIntValue(authInfoTlv,offset));offset += 4;
                        ret.setKeyProtection(TLVHelper.getShortValue(authInfoTlv,offset));offset += 2;
                        ret.setMatcherProtection(TLVHelper.getShortValue(authInfoTlv,offset));offset += 2;
                        ret.setTCDisplay(TLVHelper.getShortValue(authInfoTlv,offset));offset += 2;
                        ret.setAuthenticationAlg(TLVHelper.getShortValue(authInfoTlv,offset));offset += 2;


                        // 5. DisplayContentType is an optional item
                        tag = TLVHelper.getTag(authInfoTlv, offset);
                        // The tag is only peeked, without advancing offset. If neither optional
                        // element is present, the same tag value carries through to the assertion
                        // scheme check.
                        if (tag == 10252){ // Tag_Display_Content_Type
                                offset += 2;
                                // Reads the 2-byte value length that follows the display content
                                // type tag.
                                len = TLVHelper.getTag(authInfoTlv, offset);
                                offset += 2;
                                ret.setDisplayContentType(TLVHelper.getValue(authInfoTlv, offset, len));
                                offset += len;

                                // Peeks again so the PNG and assertion scheme checks see the
                                // element after the display content type.
                                tag = TLVHelper.getTag(authInfoTlv, offset);
                        }
                        // 6. DisplayPNGCharacteristicsDescriptor is an optional, repeatable item
                        if (tag == 10251){ // Tag_Display_PNG_Characteristics
                                // Collects entries until the peeked tag changes, so PNG entries
                                // must sit next to each other; once the first is seen, one or more
                                // are accepted.
                                ArrayList<PNGInfo> al_PngInfo = new ArrayList<PNGInfo>();
                                do{
                                        int elementLen = 4; // Tag(2) + Len(2) (Fixed length)

                                        // For example, a value length of 26 gives an elementLen of
                                        // 30.
                                        elementLen += TLVHelper.getTag(authInfoTlv, offset+2); // Value Len
                                        // The copy includes the 4-byte header, so PNGInfo.decode
                                        // receives the whole element, not just its value.
                                        byte[] pngArray = ByteHelper.copyByteArray(authInfoTlv, offset, elementLen);
                                        al_PngInfo.add(PNGInfo.decode(pngArray));

                                        offset += elementLen;

                                        // Peeks the next tag without advancing, so when the loop
                                        // exits, offset is at the start of the following element.
                                        tag = TLVHelper.getTag(authInfoTlv, offset);
                                }while(tag == 10251);

                                // Left null when no PNG element appeared; calcTLVSize and encode
                                // both treat null as no PNG entries.
                                ret.setPNGs(al_PngInfo.toArray(new PNGInfo[0]));
                        }

                        // 7. Check Assertion Scheme
                        if (tag != 10250){ // Tag_Assertion_Scheme
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "태그가 Tag_Assertion_Scheme이 아님");
                                throw new AuthException("태그가 Tag_Assertion_Scheme이 아님");
                        }
                        // Here offset still points at the assertion scheme tag, so the length is
                        // read 2 bytes past it and the value 4 bytes past it. The single advance
                        // of len + 4 then skips the whole element.
                        len = TLVHelper.getTag(authInfoTlv, offset+2);
                        ret.setAssertionScheme(TLVHelper.getValue(authInfoTlv, offset+4, len));
                        offset += (len + 4);

                        // 8. Check Attestation Type
                        if (TLVHelper.getTag(authInfoTlv, offset) != 10247){ // Tag_Attestation_Type
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "태그가 Tag_Attestation_Type이 아님");
                                throw new AuthException("태그가 Tag_Attestation_Type이 아님");
                        }
                        // The check above requires at least one attestation type element; the loop
                        // then reads as many consecutive ones as follow.
                        ArrayList<Short> al_AttType = new ArrayList<Short>();
                        do{
                                // offset is at an element's tag, so its length sits 2 bytes in and
                                // its value 4 bytes in.
                                len = TLVHelper.getTag(authInfoTlv, offset+2);
                                if(len < 0) {
                                        if(FIDODebug.Debug) CustomLog.e("FIDO", "Tag_Attestation_Type 길이가 잘 못됨");
                                        throw new AuthException("Tag_Attestation_Type 길이가 잘 못됨");
                                }
                                // The type is read as a 2-byte value. The cursor then moves by the
                                // declared length plus the 4-byte header, so a length of 2
                                // advances it by 6 bytes.
                                al_AttType.add(TLVHelper.getShortValue(authInfoTlv, offset+4));

                                offset += (len + 4);

                                // Stops as soon as the input is used up, so no tag is peeked
                                // beyond the end.
                                if(offset == authInfoTlv.length)
                                        break;

                                tag = TLVHelper.getTag(authInfoTlv, offset);
                        }while(tag == 10247);
                        ret.setAttestationType(al_AttType.toArray(new Short[0]));

                        // Reached when some other tag follows the last attestation element; any
                        // trailing bytes of another kind are rejected here.
                        if(offset != authInfoTlv.length) {
                                if(FIDODebug.Debug) CustomLog.e("FIDO", "AuthenticatorInfo TLV 크기와 실제 디코딩된 크기가 서로 틀림");
                                throw new AuthException("AuthenticatorInfo TLV 크기와 실제 디코딩된 크기가 서로 틀림");
                        }
                }catch(IndexOutOfBoundsException | NegativeArraySizeException indexEx){
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "AuthenticatorInfo TLV을 넘어서는 위치를 디코딩하려 함");
                        throw new AuthException("AuthenticatorInfo TLV을 넘어서는 위치를 디코딩하려 함");
                }

                // Only reached when every check passed and the cursor ended exactly at the array
                // end.
                return ret;
        }


        /**
         * Sums the encoded size of every element in the order encode writes them, each as a 4-byte
         * header plus its value. Validation runs first, so the mandatory arrays used below are
         * non-null. For a 9-byte AAID, no optional fields, an 8-byte assertion scheme and one
         * attestation type: 4 + 5 + 13 + 19 + 12 + 6 = 59.
         */
        short calcTLVSize()throws AuthException{
                try{
                        checkFieldsValid();
                }catch(AuthException ae){
                        throw ae;
                }

                short sumLen = 0;

                sumLen += 4; // Total Tag Len (Fixed)
                sumLen += 4 + 1; // i) AuthenticatorIndex
                // AAID is 9 bytes after validation, so this adds 13.
                sumLen += 4 + AAID.length; // AAID

                // AuthMetadata Fixed Fields
                sumLen += 4 + 15; // Total Tag Len

                //iii-1) optional DisplayContentType exist
                if(displayContentType != null){
                        // Only counted when present, matching the conditional write in encode.
                        sumLen += 4 + displayContentType.length;
                }
                //iii-2) optional PNG characteristics
                if(pNGs != null)
                        for(int i=0;i<pNGs.length;i++)
                                    sumLen += 4 + pNGs[i].calcVSize();

                // PNG entries above count 4 header bytes plus calcVSize each, while encode copies
                // each entry's encode() output whole. The two sizes must agree, or encode's final
                // size check throws.
                sumLen += 4 + assertionScheme.length;
                // Each attestation type is its own element: 2-byte tag, 2-byte length, 2-byte
                // value.
                for(int i=0;i<attestationType.length;i++)
                        sumLen += 2 + 2 + 2;

                return sumLen;
        }

        /**
         * Throws AuthException naming the first mandatory field found null, checked in field
         * declaration order. The optional displayContentType and pNGs may stay null. It never
         * returns false: any call that does not throw returns true.
         */
        boolean checkFieldsValid()throws AuthException {
                boolean validity = true;

                if(this.authenticatorIndex == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "authenticatorIndex이 null임");
                        throw new AuthException("authenticatorIndex가 없음");
                }
                // A non-null AAID whose length is not 9 is rejected as well.
                if(this.AAID == null || this.AAID.length != 9) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "AAID가 null이거나 길이가 9가 아님");
                        throw new AuthException("AAID가 null이거나 길이가 9가 아님");
                }
                if(this.authenticatorType == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "authenticatorType이 null임");
                        throw new AuthException("authenticatorType이 null임");
                }
                if(this.maxKeyHandles == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "maxKeyHandles이 null임");
                        throw new AuthException("maxKeyHandles이 null임");
                }
                if(this.userVerification == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "userVerification이 null임");
                        throw new AuthException("userVerification이 null임");
                }
                if(this.keyProtection == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "keyProtection이 null임");
                        throw new AuthException("keyProtection이 null임");
                }
                if(this.matcherProtection == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "matcherProtection이 null임");
                        throw new AuthException("matcherProtection이 null임");
                }
                if(this.tCDisplay == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "tCDisplay가 null임");
                        throw new AuthException("tCDisplay가 null임");
                }
                if(this.authenticationAlg == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "authenticationAlg이 null임");
                        throw new AuthException("authenticationAlg이 null임");
                }

                if(this.assertionScheme == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "assertionScheme이 null임");
                        throw new AuthException("assertionScheme이 null임");
                }
                if(this.attestationType == null) {
                        if(FIDODebug.Debug) CustomLog.e("FIDO", "attestationType이 null임");
                        throw new AuthException("attestationType이 null임");
                }

                return validity;
        }

        /**
         * Produces the TLV that decode accepts. calcTLVSize validates the fields and sizes the
         * buffer, then each element is written at a running offset in the order decode reads them.
         * Throws AuthException if a mandatory field is null or if the bytes written differ from
         * the computed size.
         */
        public byte[] encode()throws AuthException{
                int encodedSize = calcTLVSize();
                byte[] encodedArray = new byte[encodedSize];
                int offset_of_outbuf=0;
                short tlvLen;

                TLVHelper.setTag((short) 14353, encodedArray, offset_of_outbuf);offset_of_outbuf+=2; // Tag_Authenticator_Info
                // The outer length excludes its own 4-byte header; in the 59-byte example this
                // writes 55, which is what decode's length check expects.
                TLVHelper.setLength((short)(encodedSize - 4), encodedArray, offset_of_outbuf);offset_of_outbuf+=2;

                tlvLen = 1;
                TLVHelper.setTag((short) 10253, encodedArray, offset_of_outbuf);offset_of_outbuf+=2; // Tag_Authenticator_Index
                TLVHelper.setLength(tlvLen, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                // byteValue unboxes the field, which checkFieldsValid has already shown to be
                // non-null.
                encodedArray[offset_of_outbuf] = authenticatorIndex.byteValue();offset_of_outbuf+=1;

                tlvLen = (short) AAID.length;
                TLVHelper.setTag((short) 11787, encodedArray, offset_of_outbuf);offset_of_outbuf+=2; // Tag_AAID
                TLVHelper.setLength(tlvLen, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                TLVHelper.setValue(AAID, encodedArray, offset_of_outbuf);offset_of_outbuf+=AAID.length;

                // Fifteen matches the metadata bytes written below: 2 + 1 + 4 + 2 + 2 + 2 + 2.
                tlvLen = 15;
                TLVHelper.setTag((short) 10249, encodedArray, offset_of_outbuf);offset_of_outbuf+=2; // Tag_Authenticator_Metadata
                TLVHelper.setLength(tlvLen, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                TLVHelper.setShortValue(authenticatorType, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                encodedArray[offset_of_outbuf] = maxKeyHandles.byteValue();offset_of_outbuf+=1;
                TLVHelper.setIntValue(userVerification, encodedArray, offset_of_outbuf);offset_of_outbuf+=4;
                TLVHelper.setShortValue(keyProtection, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                TLVHelper.setShortValue(matcherProtection, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                TLVHelper.setShortValue(tCDisplay, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                TLVHelper.setShortValue(authenticationAlg, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;

                if(displayContentType !=null){
                        // Cast to short because every length field in this layout is 2 bytes.
                        tlvLen = (short)displayContentType.length;
                        TLVHelper.setTag((short) 10252, encodedArray, offset_of_outbuf);offset_of_outbuf+=2; // Tag_Display_Content_Type
                        TLVHelper.setLength(tlvLen, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                        TLVHelper.setValue(displayContentType, encodedArray, offset_of_outbuf);offset_of_outbuf+=displayContentType.length;
                }

                if(pNGs != null){
                        for(int i=0;i < pNGs.length;i++){
                                // Each entry's encode output is copied as-is, with no header added
                                // here. For decode to read it back, it must start with its own
                                // Tag_Display_PNG_Characteristics tag and length.
                                byte[] bioPNG = pNGs[i].encode();
                                TLVHelper.setValue(bioPNG, encodedArray, offset_of_outbuf);offset_of_outbuf+=bioPNG.length;
                        }
                }

                tlvLen = (short) assertionScheme.length;
                TLVHelper.setTag((short) 10250, encodedArray, offset_of_outbuf);offset_of_outbuf+=2; // Tag_Assertion_Scheme
                TLVHelper.setLength(tlvLen, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                TLVHelper.setValue(assertionScheme, encodedArray, offset_of_outbuf);offset_of_outbuf+= assertionScheme.length;

                // Every attestation type value is exactly 2 bytes, matching the 6 bytes per
                // element counted in calcTLVSize.
                tlvLen = 2;
                for(int i=0;i < attestationType.length;i++){
                        TLVHelper.setTag((short) 10247, encodedArray, offset_of_outbuf);offset_of_outbuf+=2; // Tag_Attestation_Type
                        TLVHelper.setLength(tlvLen, encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                        TLVHelper.setShortValue(attestationType[i], encodedArray, offset_of_outbuf);offset_of_outbuf+=2;
                }

                // Catches calcTLVSize and the writes above drifting apart, such as a field added
                // to one but not the other.
                if(offset_of_outbuf != encodedSize)
                        throw new AuthException("AuthenticatorInfo 인코딩 TLV의 크기와 인코딩 요소들의 크기 합이 서로 다름");

                return encodedArray;
        }

        ////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////// Getter
        /////////////////////////////////////////////////////////////////////////////

        public byte[] getAAID() {
                // Getters return the stored references, so changing a returned array changes this
                // object's state.
                return this.AAID;
        };
        public byte[] getAssertionScheme() {
                return this.assertionScheme;
        };
        public Short[] getAttestationType() {
                return this.attestationType;
        };
        public Short getAuthenticationAlg() {
                return this.authenticationAlg;
        };
        public Byte getAuthenticatorIndex() {
                return this.authenticatorIndex;
        };
        public Short getAuthenticatorType() {
                return this.authenticatorType;
        };
        public byte[] getDisplayContentType() {
                return this.displayContentType;
        };
        public Short getKeyProtection() {
                return this.keyProtection;
        };
        public Short getMatcherProtection() {
                return this.matcherProtection;
        };
        public Byte getMaxKeyHandles() {
                return this.maxKeyHandles;
        };
        /**
         * Null when the decoded input had no PNG element or none was set.
         */
        public PNGInfo[] getPNGInfos() {
                return this.pNGs;
        };
        public Short getTCDisplay() {
                return this.tCDisplay;
        };
        public Integer getUserVerification() {
                return this.userVerification;
        };

        /////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////// Setter
        /////////////////////////////////////////////////////////////////////////////
        public void setAAID(byte[] inAAID) {
                // Setters store the given reference without copying or checking. Null and length
                // rules are enforced only later, when encoding calls checkFieldsValid.
                this.AAID = inAAID;
        };
        public void setAssertionScheme(byte[] assertionScheme) {
                this.assertionScheme = assertionScheme;
        };
        public void setAttestationType(Short[] attestationType) {
                this.attestationType = attestationType;
        };
        public void setAuthenticationAlg(Short authenticationAlg) {
                this.authenticationAlg = authenticationAlg;
        };
        public void setAuthenticatorIndex(Byte authenticatorIndex) {
                this.authenticatorIndex = authenticatorIndex;
        };
        public void setAuthenticatorType(Short authenticatorType) {
                this.authenticatorType = authenticatorType;
        };
        /**
         * Passing null leaves the display content type element out of encode's output.
         */
        public void setDisplayContentType(byte[] displayContentType) {
                this.displayContentType = displayContentType;
        };
        public void setKeyProtection(Short keyProtection) {
                this.keyProtection = keyProtection;
        };
        public void setMatcherProtection(Short matcherProtection) {
                this.matcherProtection = matcherProtection;
        };
        public void setMaxKeyHandles(Byte maxKeyHandles) {
                this.maxKeyHandles = maxKeyHandles;
        };
        /**
         * Passing null removes all PNG entries from the encoded form.
         */
        public void setPNGs(PNGInfo[] pNGs) {
                this.pNGs = pNGs;
        };
        public void setTCDisplay(Short tCDisplay) {
                this.tCDisplay = tCDisplay;
        };
        public void setUserVerification(Integer userVerification) {
                this.userVerification = userVerification;
        }

        /**
         * Arrays are printed element by element through Arrays.toString, which prints null for
         * unset optional arrays; tCDisplay is labelled transactionConfirmationDisplay.
         */
        @Override
        public String toString() {
                return "AuthenticatorInfo [authenticatorIndex=" + authenticatorIndex + ", AAID=" + Arrays.toString(AAID)
                        + ", authenticatorType=" + authenticatorType + ", maxKeyHandles=" + maxKeyHandles
                        + ", userVerification=" + userVerification + ", keyProtection=" + keyProtection
                        + ", matcherProtection=" + matcherProtection + ", transactionConfirmationDisplay=" + tCDisplay
                        + ", authenticationAlg=" + authenticationAlg + ", displayContentType="
                        + Arrays.toString(displayContentType) + ", displayPngCharacteristics=" + Arrays.toString(pNGs)
                        + ", assertionScheme=" + Arrays.toString(assertionScheme) + ", attestationType="
                        + Arrays.toString(attestationType) + "]";

        }
}
