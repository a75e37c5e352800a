/*
 * Carries one exercise between fragments as a Parcelable: its id, name, description, target count,
 * media path, video URL and whether the count is in seconds. Fragments put it in a Bundle and read
 * it back through CREATOR, which rebuilds it from the parcel.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemPlay30 implements Parcelable {
    private int ex_id;
    private String nameEx;
    private String desEx;
    private int repsEx;
    /**
     * The text after the first "/" is used as a raw resource name for the exercise clip.
     */
    private String pathImage;
    private String videoURL;
    /**
     * When true, repsEx is a duration in seconds; otherwise it is a repetition count.
     */
    private boolean isSecond;

    public ItemPlay30(int ex_id, String nameEx, String desEx, int repsEx, String pathImage, String videoURL,boolean isSecond) {
        this.ex_id = ex_id;
        this.nameEx = nameEx;
        this.desEx = desEx;
        this.repsEx = repsEx;
        this.pathImage = pathImage;
        this.videoURL = videoURL;
        this.isSecond = isSecond;

    }

    public boolean isSecond() {
        return isSecond;
    }

    public void setSecond(boolean second) {
        isSecond = second;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other would mix up the fields.
     */
    protected ItemPlay30(Parcel in) {
        ex_id = in.readInt();
        nameEx = in.readString();
        desEx = in.readString();
        repsEx = in.readInt();
        pathImage = in.readString();
        videoURL = in.readString();
        // The boolean travels as a byte: 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isSecond = in.readByte() != 0;
    }

    public static final Creator<ItemPlay30> CREATOR = new Creator<ItemPlay30>() {
        @Override
        public ItemPlay30 createFromParcel(Parcel in) {
            return new ItemPlay30(in);
        }

        @Override
        public ItemPlay30[] newArray(int size) {
            return new ItemPlay30[size];
        }
    };

    public int getEx_id() {
        return ex_id;
    }

    public void setEx_id(int ex_id) {
        this.ex_id = ex_id;
    }

    public String getNameEx() {
        return nameEx;
    }

    public void setNameEx(String nameEx) {
        this.nameEx = nameEx;
    }

    public String getDesEx() {
        return desEx;
    }

    public void setDesEx(String desEx) {
        this.desEx = desEx;
    }

    public int getRepsEx() {
        return repsEx;
    }

    public void setRepsEx(int repsEx) {
        this.repsEx = repsEx;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ex_id);
        dest.writeString(nameEx);
        dest.writeString(desEx);
        dest.writeInt(repsEx);
        dest.writeString(pathImage);
        dest.writeString(videoURL);
        dest.writeByte((byte) (isSecond ? 1 : 0));
    }
}
