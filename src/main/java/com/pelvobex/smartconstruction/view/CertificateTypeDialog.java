/*
 * Concrete selection dialog whose items are the constants of CertificateType, each pairing a code
 * string with a label resource.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;

import com.pelvobex.smartconstruction.R;

import java.util.ArrayList;
import java.util.List;

public class CertificateTypeDialog extends CertificateTypeCallbacks {

    public CertificateTypeDialog(Context context, String title, CertificateTypeCallback listener) {
        super(context, title, listener);
    }

    @Override
    protected List<CertificateTypeItem> createItems() {
        List<CertificateTypeItem> items = new ArrayList<>();
        // values() returns constants in declaration order, so the list shows card first, then
        // otherCard.
        for (CertificateType item : CertificateType.values()) {
            items.add(item);
        }
        return items;
    }

    public enum CertificateType implements CertificateTypeItem {
        /**
         * The enum itself does not implement getLabelResId, so every constant, including any new
         * one, must supply its own body.
         */
        card("1", R.string.person_id){
            @Override
            public int getLabelResId() {
                return labelResId;
            }
        },otherCard("7", R.string.other_person_id){
            @Override
            public int getLabelResId() {
                return labelResId;
            }
        };

        public String code;
        public int labelResId;

        CertificateType(String code, int labelResId) {
            this.code = code;
            this.labelResId = labelResId;
        }
    }
}
