/*
 * Lists three certificate types as CertificateTypeItem values. Each type pairs a string code with
 * a label string resource and a second string resource held in cardContent. Every constant
 * overrides getLabelResId the same way, returning its own textId.
 */
package com.pelvobex.smartconstruction.globar;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.view.CertificateTypeCallbacks;

public enum IdCardBean implements CertificateTypeCallbacks.CertificateTypeItem {
    card("1", R.string.person_id, R.string.tip_identitycard_in_outside) {
        @Override
        public int getLabelResId() {
            return textId;
        }
    },
    passport("2", R.string.passport_id, R.string.tip_passport_in_outside) {
        @Override
        public int getLabelResId() {
            return textId;
        }
    },
    otherCard("7", R.string.other_person_id, R.string.tip_base_mes) {
        @Override
        public int getLabelResId() {
            return textId;
        }
    };

    /**
     * Compared as a string elsewhere, e.g. the certificate field checks the format only when its
     * type equals card's code.
     */
    public String id;
    public int textId;
    public int cardContent;

    IdCardBean(String id, int textId, int cardContent) {
        this.id = id;
        this.textId = textId;
        this.cardContent = cardContent;
    }
}
