/*
 * Holds the user name and password that APIClient's default Authenticator hands out for HTTP
 * authentication.
 */
package phil.balk.models;

public class Auth {
	private final String API_NAME;
    private final String API_CODE;

    public Auth() {
        this.API_NAME = "YOUR_API_USERNAME";
        this.API_CODE = "YOUR_API_PASSWORD";
    }

    public String getAPIname(){
        return API_NAME;
    }
    public String getAPIcode(){
        return API_CODE;
    }
}
