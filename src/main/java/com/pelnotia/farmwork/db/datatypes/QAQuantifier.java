/*
 * Describes one measurable item of a quality check, with its type, limits, default and order,
 * keyed in the database by id together with actionId. value is the only mutable field and holds
 * the entered result; the copy constructor copies it, but it carries no DataField annotation. Two
 * factory methods build instances from webservice objects. Equality and hashing use id alone, so
 * the same id under two actions counts as equal.
 */
package com.pelnotia.farmwork.db.datatypes;

import androidx.core.util.ObjectsCompat;

import com.pelnotia.fwms.webservice.ActionQuantifier;
import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;

@DataTypeClass
public class QAQuantifier implements Serializable {

    @DataField(isKey = true, isNullable = false)
    public final long id;

    @DataField(isKey = true, isNullable = false)
    public final long actionId;

    @DataField(isNullable = false)
    public final String name;

    @DataField(isNullable = false)
    public final String type;

    @DataField
    private final Boolean isMandatory;

    @DataField
    public final Boolean isDefault;

    @DataField
    public final Float defaultValue;

    @DataField
    public final Float minVal;

    @DataField
    public final Float maxVal;

    @DataField
    public final int qorder;

    /**
     * Null means no value was entered; QA skips null values when it scores and checks.
     */
    public Float value;

    /**
     * Values compared against type.
     */
    public static final String COMMENT = "COMMENT";
    public static final String BOOLEAN = "BOOLEAN";
    public static final String PERCENTAGE = "PERCENTAGE";
    public static final String NUMERIC = "NUMERIC";
    public static final String WEIGHT = "WEIGHT";
    public static final String SUM = "SUM";
    public static final String BARCODE = "BARCODE";
    public static final String SCORE = "SCORE";

    public QAQuantifier(final QAQuantifier toCopy) {
        this.id = toCopy.id;
        this.qorder = toCopy.qorder;
        this.actionId = toCopy.actionId;
        this.name = toCopy.name;
        this.type = toCopy.type;
        this.isMandatory = toCopy.isMandatory;
        this.isDefault = toCopy.isDefault;
        this.defaultValue = toCopy.defaultValue;
        this.value = toCopy.value;
        this.minVal = toCopy.minVal;
        this.maxVal = toCopy.maxVal;
    }

    public QAQuantifier(long id, long actionId, String name, String type, Boolean isMandatory, Boolean isDefault, Float defaultValue, Float minVal, Float maxVal, int qorder) {
        this.id = id;
        this.actionId = actionId;
        this.name = name;
        this.type = type;
        this.isMandatory = isMandatory;
        this.isDefault = isDefault;
        this.defaultValue = defaultValue;
        this.minVal = minVal;
        this.maxVal = maxVal;
        this.qorder = qorder;
    }

    /**
     * Unboxes isMandatory first, so a null flag throws even for a sample-size quantifier, as
     * happens after the no-argument constructor; otherwise a sample-size quantifier counts as
     * mandatory.
     */
    public Boolean isMandatory() {
        return isMandatory || isSampleSize();
    }


    public QAQuantifier() {
        id = 0;
        actionId = 0;
        name = null;
        type = null;
        isMandatory = null;
        isDefault = null;
        defaultValue = null;
        minVal = null;
        maxVal = null;
        qorder = 0;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QAQuantifier && this.id == ((QAQuantifier)o).id;
    }

    public static QAQuantifier fromServerPojo(com.pelnotia.fwms.webservice.QAQuantifier qaqf) {
        // actionId is fixed at 0; Id and QuantifierOrder are narrowed with intValue, so values
        // beyond int range wrap before Id is widened back to long.
        final QAQuantifier qaq = new QAQuantifier(qaqf.Id.intValue(), 0, qaqf.Name, qaqf.Type, qaqf.isMandatory, qaqf.isDefault, qaqf.DefaultValue, qaqf.MinVal, qaqf.MaxVal, qaqf.QuantifierOrder.intValue());
        return qaq;
    }

    @Override
    public String toString() {
        // For example, order 3, name Weight and no value give "3. Weight null".
        return qorder + ". " + name + " " + value;
    }


    public boolean isSampleSize() {
        // Identified only by id 230.
        return(id == 230L);
    }

    public static QAQuantifier fromActionQuantifier(ActionQuantifier q){
        // Same as fromServerPojo, but actionId comes from the source and is also narrowed through
        // intValue.
        return new QAQuantifier(q.Id.intValue(), q.ActionId.intValue(), q.Name, q.Type, q.isMandatory, q.isDefault, q.DefaultValue, q.MinVal, q.MaxVal, q.QuantifierOrder.intValue());
    }
}
