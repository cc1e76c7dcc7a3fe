/*
 * A quality-check record for a code, stored as a database row indexed on code, timestamp and
 * scanner, with its quantifiers held in a list outside the annotated columns. The copy constructor
 * clones the quantifier list, and copyWithSyncOutTimestamp uses that copy to stamp a sync time.
 * The remaining methods score the percentage values, fill in missing ones and test whether any
 * value or comment was entered.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;
import java.util.ArrayList;

@DataTypeClass(
        indexOn = {"code,ts,scannerId","code", "ts"}
)
public class QA implements Serializable, HasSyncOutTimestamp<QA> {

    @DataField(isKey = true, isAutoIncrement = true, isNullable = false)
    public long id;

    @DataField(isNullable = false)
    public String code;

    @DataField(isNullable = false)
    public long ts = 0;

    @DataField(isNullable = false)
    public int authorId = 0;

    @DataField
    public String comment;

    @DataField
    public int scannerId = 0;

    @DataField
    public int actionId = 0;

    @DataField(isNullable = false)
    public long syncTS = -1;

    @DataField
    public String pictures;

    public ArrayList<QAQuantifier> quantifiers = new ArrayList<>();

    // Each quantifier is cloned, so edits to the copy leave the source untouched; syncTS is not
    // copied and keeps its initializer of -1.
    public QA(QA qaFile) {
        this.id = qaFile.id;
        this.code = qaFile.code;
        this.ts = qaFile.ts;
        this.authorId = qaFile.authorId;
        this.comment = qaFile.comment;
        this.scannerId = qaFile.scannerId;
        this.actionId = qaFile.actionId;
        for(QAQuantifier qaQuantifier : qaFile.quantifiers){
            this.quantifiers.add(new QAQuantifier(qaQuantifier));
        }
        this.pictures =qaFile.pictures;
    }

    // Sums the non-null PERCENTAGE values except the one named BOX_FILL; for example, values 10,
    // 5.5 and BOX_FILL 50 give 15.5. Returns -1 when nothing was counted, and a null type throws.
    public double computeSampleIndex() {
        boolean noSampleIndexPossible = true;
        float sampleIndex = 0f;
        for (int i = 0; i < quantifiers.size(); i++) {
            QAQuantifier quantifier = quantifiers.get(i);
            if (quantifier.type.equals(QAQuantifier.PERCENTAGE) && !quantifier.name.equals("BOX_FILL") && quantifier.value != null) {
                noSampleIndexPossible = false;
                sampleIndex += quantifier.value;
            }
        }

        return noSampleIndexPossible ? -1 : sampleIndex;
    }

    public QA() {
    }

    public boolean isUseless() {
        // Useless only when no quantifier holds a value and the comment is null or empty.
        return !hasValuesAtAll() && ( comment == null || comment.length() == 0);
    }

    public void validate() {
        // Only when some percentage value is already set are the other null percentage values,
        // except id 8, set to 0; a record with no percentage values stays as it is.
        if (hasPercentageValues()) {
            for (QAQuantifier quantifier : quantifiers) {
                if (QAQuantifier.PERCENTAGE.equals(quantifier.type)) {
                    if (quantifier.id != 8L && quantifier.value == null) {
                        quantifier.value = 0f;
                    }
                }
            }
        }
    }

    public boolean hasPercentageValues() {
        for (QAQuantifier quantifier : quantifiers) {
            if (QAQuantifier.PERCENTAGE.equals(quantifier.type) && quantifier.id != 8L && quantifier.value != null) {
                return true;
            }
        }

        return false;
    }

    private boolean hasValuesAtAll() {
        boolean res = false;

        for (QAQuantifier quantifier : quantifiers) {
            if (quantifier.value != null) {
                res = true;
            }
        }

        return res;
    }

    @Override
    public QA copyWithSyncOutTimestamp(long ts) {
        final QA node = new QA(this);
        // Set after copying because the copy constructor leaves syncTS at -1.
        node.syncTS = ts;
        return node;
    }
}
