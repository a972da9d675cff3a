package android.decorationbest.jiajuol.com.callback;

/**
 * Posted when a contact is picked for an expense. userType tells the list it came from:
 * "1" employee, "2" supplier, "3" link man.
 */
public class ContactSelectedEvent {
    private String userName;
    private String userId;
    private String userType;

    public ContactSelectedEvent(String userName, String userId, int userType) {
        this.userName = userName;
        this.userId = userId;
        this.userType = String.valueOf(userType);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }
}
