/*
 * Holds one delivery note as a Java-serializable value. The fixed fields are set once in the
 * constructor, while the file name, sent flag and send time stay public so they can be changed
 * after the note is saved. Codes are appended with addCode, and each code keeps its own property
 * map.
 */
package com.pelnotia.pickapp.delivery_note.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One delivery note: its number, weight, destination, comment, the codes it carries with their
 * properties and the count of boxes without a code. Saved as a file by DeliveryNotesDataSource.
 */
public class DeliveryNote implements Serializable {
    /**
     * A fixed serialVersionUID lets saved notes still load after compatible class changes; an
     * incompatible change to the fields can make older files unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String fileName;
    public boolean sentToServer;
    public long sentTS;

    private final String deliveryNumber;
    private final Float weight;
    private final String address;
    private final String comment;
    private final long createdTS;
    private final Integer noCodesCount;
    private final ArrayList<Code> codes = new ArrayList<>();

    public DeliveryNote(String deliveryNumber, Float weight, String address, String comment,
                        long createdTS, long sentTS, Integer noCodesCount, boolean sentToServer) {
        this.deliveryNumber = deliveryNumber;
        this.weight = weight;
        this.address = address;
        this.comment = comment;
        this.createdTS = createdTS;
        this.sentTS = sentTS;
        this.noCodesCount = noCodesCount;
        this.sentToServer = sentToServer;
    }

    public void addCode(String code, HashMap<String, String> properties) {
        // A null property map is replaced by an empty one, so Code.properties is never null for
        // codes added here.
        codes.add(new Code(code, properties == null ? new HashMap<>() : properties));
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public Float getWeight() {
        return weight;
    }

    public String getAddress() {
        return address;
    }

    public String getComment() {
        return comment;
    }

    public long getCreatedTS() {
        return createdTS;
    }

    public Integer getNoCodesCount() {
        return noCodesCount;
    }

    public ArrayList<Code> getCodes() {
        // Returns the note's own list, not a copy, so changes made through it change the note.
        return codes;
    }

    public static class Code implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String code;
        public final HashMap<String, String> properties;

        public Code(String code, HashMap<String, String> properties) {
            this.code = code;
            this.properties = properties;
        }
    }
}
