/*
 * Stores an image file path as a database row with an auto-increment id.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

@DataTypeClass
public class ImageFile implements HasSyncOutTimestamp<ImageFile> {

    @DataField(isKey = true, isNullable = false, isAutoIncrement = true)
    public final int id;

    @DataField(isNullable = false)
    public final String filePath;

    public ImageFile() {
        id = 0;
        filePath = "";
    }

    /**
     * id stays 0; the key is marked auto-increment.
     */
    public ImageFile(String filePath) {
        id = 0;
        this.filePath = filePath;
    }

    private ImageFile(int id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    @Override
    public ImageFile copyWithSyncOutTimestamp(long timestamp) {
        return new ImageFile(id, filePath);
    }
}
