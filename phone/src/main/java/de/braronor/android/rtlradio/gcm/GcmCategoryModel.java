/*
 * Stores one push-message category as an ActiveAndroid row in table "gcmcategory", keyed by the
 * server's category id. It holds a label and a subscribed flag, and a lookup by that server id.
 */
package de.braronor.android.rtlradio.gcm;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "gcmcategory", id = "_id")
public class GcmCategoryModel extends Model {

    /**
     * Saving a second row with the same coreid replaces the existing row, so there is at most one
     * row per server id.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int coreid;
    
    @Column
    private String label;

    /**
     * New categories start subscribed until the user changes the flag.
     */
    @Column
    private boolean subscribed = true;
    

    /**
     * The registration service treats a null result as a category that is not stored yet.
     */
    public static GcmCategoryModel byCoreId(int coreid) {
        return new Select()
            .from(GcmCategoryModel.class)
            .where("coreid = ?", coreid)
            .executeSingle();
    }
    
    
    public int getCoreId() {
        return coreid;
    }
    public void setCoreId(int coreid) {
        this.coreid = coreid;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
    
}
