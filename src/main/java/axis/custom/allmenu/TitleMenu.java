/*
 * Holds an immutable title and a flag for showing expand-all text, and implements Parcelable so
 * that an instance can be written to and rebuilt from a Parcel.
 */
package axis.custom.allmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleMenu implements Parcelable {
    private final String title;
    private final boolean hasTextExpandAll;

    public TitleMenu(final String title, final boolean hasTextExpandAll) {
        this.title = title;
        this.hasTextExpandAll = hasTextExpandAll;
    }

    /**
     * The expand-all flag defaults to false.
     */
    public TitleMenu(final String title) {
        this.title = title;
        this.hasTextExpandAll = false;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: the title string, then one byte
     * where any nonzero value means true.
     */
    protected TitleMenu(Parcel in) {
        title = in.readString();
        hasTextExpandAll = in.readByte() != 0;
    }

    public static final Creator<TitleMenu> CREATOR = new Creator<TitleMenu>() {
        @Override
        public TitleMenu createFromParcel(Parcel in) {
            return new TitleMenu(in);
        }

        @Override
        public TitleMenu[] newArray(int size) {
            return new TitleMenu[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public boolean isHasTextExpandAll() {
        return hasTextExpandAll;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (hasTextExpandAll ? 1 : 0));
    }
}
