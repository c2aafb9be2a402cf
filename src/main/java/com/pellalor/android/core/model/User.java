/*
 * Models a user both as Gson-parsed JSON and as a row in the ActiveAndroid Users table. It builds
 * display "flair" strings from profile fields, choosing US or metric values by the
 * "wl_current_user_unit" entry in the default SharedPreferences, where a missing entry counts as
 * US. One static currentUser is cached per process and backed by the preference keys
 * "wl_current_user_id" and "wl_current_user_access_token". setCurrentUser writes those keys and
 * getCurrentUser reads them back. saveUser upserts by remote_id, merging through syncUser, which
 * only copies non-null values.
 */
package com.pellalor.android.core.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.pellalor.android.util.Ln;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "Users")
public class User extends Model implements Serializable {
    /**
     * Not a column, so the table never holds the token; getCurrentUser reattaches it from
     * preferences after loading the row.
     */
    private String accessToken;
    /**
     * Saving a row with an existing remote_id replaces that row rather than failing.
     */
    @Column(name = "remote_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    public String remote_id;
    @Column(name = "Username")
    public String username;
    public String email;
    @Column(name = "AvatarUrl")
    public String avatar_url;
    @Column(name = "AvatarThumb32")
    public String avatar_thumb_32;
    @Column(name = "AvatarThumb64")
    public String avatar_thumb_64;
    @Column(name = "Points")
    public Integer points;
    @Column(name = "Age")
    public Integer age;

    @Column(name = "About")
    public String about;
    @Column(name = "Gender")
    public String gender;
    public String birthday;
    @Column(name = "Relationship")
    private String relationship;

    @Column(name = "InspiresCount")
    public Integer inspires_count;
    @Column(name = "FollowersCount")
    public Integer followers_count;
    @Column(name = "FollowingCount")
    public Integer following_count;

    /**
     * Every weight is kept in both unit systems; getWeightFlair picks one set and no code here
     * converts between them.
     */
    @Column(name = "StartingWeight")
    public Double starting_weight;
    @Column(name = "StartingWeightKg")
    public Double starting_weight_kg;
    @Column(name = "CurrentWeight")
    public Double current_weight;
    @Column(name = "CurrentWeightKg")
    public Double current_weight_kg;
    @Column(name = "GoalWeight")
    public Double goal_weight;
    @Column(name = "GoalWeightKg")
    public Double goal_weight_kg;

    /**
     * getHeightString treats height as a total count of inches and height_cm as centimetres.
     */
    @Column(name = "Height")
    public Integer height;
    @Column(name = "HeightCm")
    public Integer height_cm;

    @Column(name = "UnreadNotificationsCount")
    public Integer unread_notifications_count;

    public boolean is_deleted;
    /**
     * Static, so it is neither a column nor part of Java serialization; it is shared by every
     * caller in the process.
     */
    private static User currentUser;

    public User() {
        super();
    }

    /**
     * Sets only the three avatar fields; every other boxed field stays null until filled.
     */
    public User(String avatarUrl, String avatarThumb32, String avatarThumb64) {
        super();
        this.avatar_url = avatarUrl;
        this.avatar_thumb_32 = avatarThumb32;
        this.avatar_thumb_64 = avatarThumb64;
    }

    public String getRemoteId() {
        return remote_id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public Integer getAge() {
        return age;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getAvatarThumb64() {
        return avatar_thumb_64;
    }

    public Integer getPoints() {
        return points;
    }

    public String getAbout() {
        return about;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRelationship() {
        return relationship;
    }

    public Integer getInspiresCount() {
        return inspires_count;
    }

    public Integer getFollowersCount() {
        return followers_count;
    }

    public Integer getFollowingCount() {
        return following_count;
    }

    public Double getStartingWeight() {
        return starting_weight;
    }

    public Double getStartingWeightKg() {
        return starting_weight_kg;
    }

    public Double getCurrentWeight() {
        return current_weight;
    }

    public Double getCurrentWeightKg() {
        return current_weight_kg;
    }

    public Double getGoalWeight() {
        return goal_weight;
    }

    public Double getGoalWeightKg() {
        return goal_weight_kg;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getHeightCm() {
        return height_cm;
    }

    public Integer getUnreadNotificationsCount() {
        return unread_notifications_count;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean getIsDeleted() {
        return is_deleted;
    }

    /**
     * Joins the gender/age/height part and the weight part with " | ", skipping an empty part.
     * Example: gender "female", age 30, height 65, unit unset and current_weight 180.0 gives
     * F/30/5'5" | CW:180.0.
     */
    public String getFlair(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A null unit is passed on unchanged; both helpers treat it as US.
        String unit = prefs.getString("wl_current_user_unit", null);

        ArrayList<String> flairArray = new ArrayList<String>();

        String genderFlair = getGenderFlair(unit);
        String weightFlair = getWeightFlair(unit);

        if(genderFlair!=null && genderFlair.length()>0)
            flairArray.add(genderFlair);
        if(weightFlair!=null && weightFlair.length()>0)
            flairArray.add(weightFlair);

        String flair = "";
        // A separator goes before every item except the first, so one item gives no separator and
        // none gives "".
        for(int i = 0; i < flairArray.size(); i++){
            String item = flairArray.get(i);
            if(i!=0)
                flair+=" | ";
            flair+=item;
        }

        return flair;
    }

    /**
     * Builds the uppercased first letter of gender, the age when positive, and the height string,
     * joined by "/". It returns "" rather than null when none are present.
     */
    public String getGenderFlair(String unit){
        ArrayList<String> flairArray = new ArrayList<String>();

        // The length check ensures charAt(0) has a character to read.
        if(this.getGender()!=null && this.getGender().length()>0)
            flairArray.add(String.valueOf(this.getGender().toUpperCase().charAt(0)));

        if(this.getAge()!=null && this.getAge() > 0)
            flairArray.add(this.getAge()+"");

        String height = getHeightString(unit);

        if(height!=null)
            flairArray.add(height);

        String flair = "";
        for(int i = 0; i < flairArray.size(); i++){
            String item = flairArray.get(i);
            if(i!=0)
                flair+="/";
            flair+=item;
        }

        return flair;
    }

    /**
     * A null or "US" unit reads the plain weight fields and "METRIC" reads the Kg fields. Any
     * other unit yields "". Only positive values are shown, each as a double such as "SW:200.0",
     * joined by " | ".
     */
    public String getWeightFlair(String unit){
        ArrayList<String> flairArray = new ArrayList<String>();

        // no unit set falls back to US
        if(unit==null || unit.equals("US")){
            if(this.getStartingWeight()!=null && this.getStartingWeight() > 0)
                flairArray.add("SW:"+this.getStartingWeight());

            if(this.getCurrentWeight()!=null && this.getCurrentWeight() > 0)
                flairArray.add("CW:"+this.getCurrentWeight());

            if(this.getGoalWeight()!=null && this.getGoalWeight() > 0)
                flairArray.add("GW:"+this.getGoalWeight());
        } else if(unit.equals("METRIC")) {
            if(this.getStartingWeightKg()!=null && this.getStartingWeightKg() > 0)
                flairArray.add("SW:"+this.getStartingWeightKg());

            if(this.getCurrentWeightKg()!=null && this.getCurrentWeightKg() > 0)
                flairArray.add("CW:"+this.getCurrentWeightKg());

            if(this.getGoalWeightKg()!=null && this.getGoalWeightKg() > 0)
                flairArray.add("GW:"+this.getGoalWeightKg());
        }

        String flair = "";
        for(int i = 0; i < flairArray.size(); i++){
            String item = flairArray.get(i);
            if(i!=0)
                flair+=" | ";
            flair+=item;
        }

        return flair;
    }

    /**
     * Like getGenderFlair but uses the whole uppercased gender and ", " separators. Example:
     * "female", 30 and 65 inches give FEMALE, 30, 5'5".
     */
    public String getProfileFlair(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String unit = prefs.getString("wl_current_user_unit", null);

        ArrayList<String> flairArray = new ArrayList<String>();

        if(this.getGender()!=null && this.getGender().length()>0)
            flairArray.add(this.getGender().toUpperCase());

        if(this.getAge()!=null && this.getAge() > 0)
            flairArray.add(this.getAge()+"");

        String height = getHeightString(unit);
        if(height!=null)
            flairArray.add(height);

        String flair = "";
        for(int i = 0; i < flairArray.size(); i++){
            String item = flairArray.get(i);
            if(i!=0)
                flair+=", ";
            flair+=item;
        }

        return flair;
    }

    /**
     * For US units, feet is height / 12 and inches is height % 12, so 70 gives 5'10"; metric
     * gives, for example, "178cm". It returns null for a missing or non-positive height and for
     * any other unit, so callers test for null.
     */
    public String getHeightString(String unit){
        // no unit set falls back to US
        if(unit==null || unit.equals("US")){
            if(this.getHeight()!=null && this.getHeight() > 0){
                int feet = this.getHeight() / 12;
                int inches = this.getHeight() % 12;
                return feet+"'"+inches+"\"";
            }
        } else if (unit.equals("METRIC")){
            if(this.getHeightCm()!=null && this.getHeightCm() > 0)
                return this.getHeightCm()+"cm";
        }

        return null;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Takes an int that is boxed into the Integer field, so this setter cannot clear the height to
     * null.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setHeightCm(int height_cm) {
        this.height_cm = height_cm;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setFollowersCount(Integer followers_count) {
        this.followers_count = followers_count;
    }

    public void setFollowingCount(Integer following_count) {
        this.following_count = following_count;
    }

    public void setUnreadNotificationsCount(Integer unreadNotificationsCount) {
        this.unread_notifications_count = unreadNotificationsCount;
    }

    /**
     * Static Methods
     */

    public static User getCurrentUser(Activity activity) {
        // Once cached, the object is returned as is and preferences are not read again. With
        // nothing cached and a null activity, the result is null.
        if (currentUser == null && activity != null) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                String remoteUserId = prefs.getString("wl_current_user_id", null);
                // A missing id or token returns null without caching anything, so a later call
                // tries again.
                if(remoteUserId == null)
                    return null;

                String accessToken = prefs.getString("wl_current_user_access_token", null);
                if(accessToken == null)
                    return null;

                // When no row matches, executeSingle returns null and the next line throws, which
                // the catch below absorbs; currentUser is left null.
                currentUser = new Select().from(User.class).where("remote_id = ?", remoteUserId).executeSingle();
                currentUser.accessToken = accessToken;
            } catch (Exception e) {
                // Any exception is only logged, and the method falls through to return
                // currentUser, which may be null.
                Ln.d(e);
            }
        }
        return currentUser;
    }

    /**
     * A null user, or one lacking a remote_id or token, counts as a logout. Otherwise the user is
     * cached and both keys are stored.
     */
    public static void setCurrentUser(User user, Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if(user == null || user.getRemoteId() == null || user.getAccessToken() == null){
            // Nulls the token on the previously cached object, so any other code holding that
            // reference also sees no token.
            if(currentUser!=null)
                currentUser.setAccessToken(null);
            currentUser = null;
            // Putting null removes the key, so getCurrentUser later reads its null default and
            // returns null.
            prefs.edit().putString("wl_current_user_access_token", null).apply();
            prefs.edit().putString("wl_current_user_id", null).apply();
            return;
        }
        // The cache updates at once; apply() commits each preference edit asynchronously.
        currentUser = user;
        prefs.edit().putString("wl_current_user_access_token", user.getAccessToken()).apply();
        prefs.edit().putString("wl_current_user_id", user.getRemoteId()).apply();
    }

    /**
     * Sets the cache without touching preferences, and only when the user carries a token. user
     * must not be null, since its field is read directly.
     */
    public static void setInitialCurrentUser(User user) {
        if(user.accessToken == null){
            currentUser = null;
        }
        else{
            currentUser = user;
        }

    }

    /**
     * remote_id and is_deleted are always copied; every other field is copied only when non-null,
     * so a partial payload cannot erase stored values. For example, a source with only points 50
     * changes points and keeps the stored username. accessToken is never copied.
     */
    public void syncUser(User user) {
        this.remote_id = user.remote_id;
        if (user.username != null) {
            this.username = user.username;
        }
        if (user.email != null) {
            this.email = user.email;
        }
        if (user.avatar_url != null) {
            this.avatar_url = user.avatar_url;
        }
        if (user.avatar_thumb_32 != null) {
            this.avatar_thumb_32 = user.avatar_thumb_32;
        }
        if (user.avatar_thumb_64 != null) {
            this.avatar_thumb_64 = user.avatar_thumb_64;
        }
        if (user.about != null) {
            this.about = user.about;
        }
        if (user.gender != null) {
            this.gender = user.gender;
        }
        if (user.birthday != null) {
            this.birthday = user.birthday;
        }
        if (user.points != null) {
            this.points = user.points;
        }
        if (user.age != null) {
            this.age = user.age;
        }
        if (user.relationship != null) {
            this.relationship = user.relationship;
        }
        if (user.inspires_count != null) {
            this.inspires_count = user.inspires_count;
        }
        if (user.followers_count != null) {
            this.followers_count = user.followers_count;
        }
        if (user.following_count != null) {
            this.following_count = user.following_count;
        }
        if (user.starting_weight != null) {
            this.starting_weight = user.starting_weight;
        }
        if (user.starting_weight_kg != null) {
            this.starting_weight_kg = user.starting_weight_kg;
        }
        if (user.current_weight != null) {
            this.current_weight = user.current_weight;
        }
        if (user.current_weight_kg != null) {
            this.current_weight_kg = user.current_weight_kg;
        }
        if (user.goal_weight != null) {
            this.goal_weight = user.goal_weight;
        }
        if (user.goal_weight_kg != null) {
            this.goal_weight_kg = user.goal_weight_kg;
        }
        if (user.height != null) {
            this.height = user.height;
        }
        if (user.height_cm != null) {
            this.height_cm = user.height_cm;
        }
        if (user.unread_notifications_count != null) {
            this.unread_notifications_count = user.unread_notifications_count;
        }
        // A primitive, so a false in the source always overwrites a stored true.
        this.is_deleted = user.is_deleted;
    }

    /**
     * Returns the row id from save(): the id of this object when no row has its remote_id,
     * otherwise the id of the merged stored object.
     */
    public long saveUser() {
        long id;
        // The lookup refreshes the stored row's object from the row, and that object may be this
        // one, so this user's values are copied before it.
        User values = new User();
        values.syncUser(this);
        User user = new Select().from(User.class).where("remote_id = ?", getRemoteId()).executeSingle();
        if (user == null) {
            id = save();
        }
        else {
            // The merge keeps the stored values wherever this user's fields were null.
            user.syncUser(values);
            id = user.save();
        }
        return id;
    }

    public static List<User> getAll() {
        // Sorts by the Username column as text, ascending.
        return new Select().from(User.class).orderBy("Username ASC").execute();
    }
}
