package at.evterel.travelshack.utils;

import android.content.Context;
import android.text.TextUtils;

import at.evterel.atlibrary.utils.AppPreferences;
import at.evterel.travelshack.AppApplication;

/**
 * Functionality to store the user session information
 * like the name, email, token and birthday of the user.
 */
@SuppressWarnings("unused")
public class UserSession {

    private static UserSession instance = null;

    private AppApplication app = null;
    private String token = "";
    private String firstName = "";
    private String lastName = "";
    private String birthday = "";
    private String email = "";

    private UserSession() {
    }

    // synchronized access to instance
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the user name from cache
     */
    private void loadUserName() {
        if (app == null) {
            return;
        }

        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            firstName = "";
            lastName = "";

            Context context = app.getApplicationContext();
            String concatName = AppPreferences.getString(context, "KEY_USER_NAME");
            if (!TextUtils.isEmpty(concatName)) {
                String[] nameArr = concatName.split(",");
                // A name containing a comma splits into more than two parts and leaves both names
                // empty.
                if (nameArr.length == 2) {
                    firstName = nameArr[0];
                    lastName = nameArr[1];
                }
            }
        }
    }

    /**
     * Attaches the application to the stored session.
     *
     * @param app Application
     */
    public void attach(AppApplication app) {
        this.app = app;
    }

    /**
     * Saves users email to cache
     *
     * @param tmp email
     */
    public void saveEmail(String tmp) {
        if( app != null ) {
            email = tmp;
            Context context = app.getApplicationContext();
            AppPreferences.putString( context, "KEY_USER_EMAIL", email);
        }
    }

    /**
     * Saves users name to cache
     *
     * @param firstName user's first name
     * @param lastName  user's last name
     */
    public void saveName(String firstName, String lastName) {
        // The name is stored as first + "," + last to match the split in loadUserName.
        if( app != null ) {
            this.firstName = firstName;
            this.lastName = lastName;
            Context context = app.getApplicationContext();
            AppPreferences.putString( context, "KEY_USER_NAME", this.firstName + "," + this.lastName);
        }
    }

    /**
     * Saves user details to cache
     *
     * @param firstName user's first name
     * @param lastName  user's last nmae
     * @param email     user's email
     * @param token     user's token
     * @param birthday  user's birthday
     */
    public void saveUser(String firstName, String lastName, String email, String token, String birthday) {
        // Each save silently does nothing if no app is attached.
        saveName(firstName, lastName);
        saveEmail(email);
        saveToken(token);
        saveBirthday(birthday);
    }

    /**
     * Gets the users first name
     *
     * @return String
     */
    public String getFirstName() {
        loadUserName();
        return firstName;
    }

    /**
     * Saves users token to cache
     *
     * @param tmp token
     */
    public void saveToken(String tmp) {
        if( app != null ) {
            token = tmp;
            Context context = app.getApplicationContext();
            AppPreferences.putString( context, "KEY_USER_TOKEN", token);
        }
    }

    /**
     * Gets the users last name
     *
     * @return String
     */
    public String getLastName() {
        loadUserName();
        return lastName;
    }

    /**
     * Saves users birthday to cache
     *
     * @param tmp birthday
     */
    public void saveBirthday(String tmp) {
        if(app != null){
            birthday = tmp;
            Context context = app.getApplicationContext();
            AppPreferences.putString( context, "KEY_USER_BIRTHDAY", birthday);
        }
    }

    /**
     * Clears the user name from cache
     */
    public void clearName() {
        if (app != null) {
            firstName = "";
            lastName = "";
            Context context = app.getApplicationContext();
            AppPreferences.remove(context, "KEY_USER_NAME");
        }
    }

    /**
     * Gets the users email
     *
     * @return String
     */
    public String getEmail() {
        // Reads preferences only when the cached value is empty, and maps null to "".
        if( app == null ) {
            return "";
        }
        if (TextUtils.isEmpty(email)) {
            Context context = app.getApplicationContext();
            email = AppPreferences.getString( context, "KEY_USER_EMAIL");
            if( email == null ) {
                email = "";
            }
        }
        return email;
    }

    /**
     * Clears the user email from cache
     */
    public void clearEmail() {
        if (app != null) {
            email = "";
            Context context = app.getApplicationContext();
            AppPreferences.remove(context, "KEY_USER_EMAIL");
        }
    }

    /**
     * Gets the users token
     *
     * @return String
     */
    public String getToken() {
        if( app == null ) {
            return "";
        }
        // A cleared token is null, which isEmpty treats as empty, so the next read goes to
        // preferences.
        if (TextUtils.isEmpty(token)) {
            Context context = app.getApplicationContext();
            token = AppPreferences.getString(context, "KEY_USER_TOKEN");
        }
        return token;
    }

    /**
     * Clears the user token from cache
     */
    public void clearToken() {
        if (app != null) {
            // Set to null rather than "", so isLoggedIn depends on getToken reloading it.
            token = null;
            Context context = app.getApplicationContext();
            AppPreferences.remove(context, "KEY_USER_TOKEN");
        }
    }

    /**
     * Gets the users birthday
     *
     * @return String
     */
    public String getBirthday() {
        if(app == null) {
            return "";
        }
        if (TextUtils.isEmpty(birthday)) {
            Context context = app.getApplicationContext();
            birthday = AppPreferences.getString(context, "KEY_USER_BIRTHDAY");
        }
        return birthday;
    }

    /**
     * Clears the user birthday from cache
     */
    public void clearBirthday() {
        if (app != null) {
            birthday = null;
            Context context = app.getApplicationContext();
            AppPreferences.remove(context, "KEY_USER_BIRTHDAY");
        }
    }

    /**
     * Checks if user is logged in
     *
     * @return true if logged in
     */
    public boolean isLoggedIn() {
        // All four values must be non-empty, and the token must also not be the literal string
        // "null".
        return (!TextUtils.isEmpty(getFirstName()) && !TextUtils.isEmpty(getLastName())
                && !TextUtils.isEmpty(getEmail()) && !TextUtils.isEmpty(getToken()) && !getToken().equals("null"));
    }

    /**
     * Clears the users data from cache
     */
    public void clearAll() {
        // Each clear does nothing if no app is attached.
        clearName();
        clearEmail();
        clearToken();
        clearBirthday();
    }
}
