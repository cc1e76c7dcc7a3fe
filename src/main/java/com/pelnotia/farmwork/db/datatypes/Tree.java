/*
 * Stores one tree or section entry keyed by its label, copies it from the web-service Tree type,
 * formats it for display and passes it between Android components as a Parcelable. The label
 * prefix and its underscores decide whether an entry counts as a section, a subsection or a
 * location. The parcel write and read steps must keep the same field order.
 */
package com.pelnotia.farmwork.db.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

@DataTypeClass
public class Tree implements Parcelable {
    @DataField(isNullable = false, isKey = true)
    public String treeLabel;
    @DataField
    public String row;
    @DataField
    public String col;
    @DataField
    public String sectionName;
    @DataField
    public String treesGroupName;
    @DataField
    public String varietyName;
    @DataField
    public String typeName;

    public Tree() {
    }

    public Tree(String treeLabel, String row, String col, String sectionName, String treesGroupName, String varietyName, String typeName) {
        this.treeLabel = treeLabel;
        this.row = row;
        this.col = col;
        this.sectionName = sectionName;
        this.treesGroupName = treesGroupName;
        this.varietyName = varietyName;
        this.typeName = typeName;
    }

    /**
     * Copies each field one to one from the web-service object; tree must be non-null.
     */
    public static Tree from(com.pelnotia.fwms.webservice.Tree tree) {
        return new Tree(tree.TreeLabel, tree.Row, tree.Col, tree.SectionName, tree.TreesGroupName, tree.VarietyName, tree.TypeName);
    }

    /**
     * Builds sectionName, then "/group" if a group is set, then a new line with "(row/col)" if
     * either is set; a null part prints as "null". For example, section A, group G, row 3 and no
     * col give "A/G" and then "(3/null)".
     */
    public String getTextRepresentation() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.sectionName);
        if (this.treesGroupName != null) {
            sb.append("/").append(this.treesGroupName);
        }
        if (this.row != null || this.col != null) {
            sb.append("\n").append("(").append(this.row).append("/").append(this.col).append(")");
        }
        return sb.toString();
    }

    public boolean isSection() {
        // True when the label starts with S_ and has exactly one underscore, e.g. S_12; S_12_3
        // counts as a subsection instead.
        return this.treeLabel.startsWith("S_") && this.treeLabel.lastIndexOf('_') == this.treeLabel.indexOf('_');
    }

    public boolean isSubSection() {
        return this.treeLabel.startsWith("S_") && this.treeLabel.lastIndexOf('_') != this.treeLabel.indexOf('_');
    }

    public boolean isLocation() {
        // Any label without the S_ prefix; all three checks throw on a null treeLabel.
        return !this.treeLabel.startsWith("S_");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Tree(Parcel), since the parcel carries no field
        // names.
        dest.writeString(this.treeLabel);
        dest.writeString(this.row);
        dest.writeString(this.col);
        dest.writeString(this.sectionName);
        dest.writeString(this.treesGroupName);
        dest.writeString(this.varietyName);
        dest.writeString(this.typeName);
    }

    protected Tree(Parcel in) {
        this.treeLabel = in.readString();
        this.row = in.readString();
        this.col = in.readString();
        this.sectionName = in.readString();
        this.treesGroupName = in.readString();
        this.varietyName = in.readString();
        this.typeName = in.readString();
    }

    public static final Creator<Tree> CREATOR = new Creator<Tree>() {
        @Override
        public Tree createFromParcel(Parcel source) {
            return new Tree(source);
        }

        @Override
        public Tree[] newArray(int size) {
            return new Tree[size];
        }
    };
}
