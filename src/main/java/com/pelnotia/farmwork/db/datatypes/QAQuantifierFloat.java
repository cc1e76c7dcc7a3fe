/*
 * Stores one float value for each pair of QA id and quantifier id; the foreign key ties qa_id to
 * an existing QA row.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

@DataTypeClass(defineForeignKeys = "FOREIGN KEY(qa_id) REFERENCES QA(id)")
public class QAQuantifierFloat {

    @DataField(isKey = true)
    public long qa_id;

    @DataField(isKey = true)
    public long quantifier_id;

    @DataField
    public float value;

    public QAQuantifierFloat() {
    }

    /**
     * Both ids together form the composite key.
     */
    public QAQuantifierFloat(long qa_id,long quantifier_id, float value) {
        this.qa_id = qa_id;
        this.quantifier_id = quantifier_id;
        this.value = value;
    }
}
