/*
 * Prints a fixed version string to standard output when run as a program.
 */
package air.com.gamehetu.kdmhfeiliu;

public class GetVersionCode {
    public GetVersionCode()
    {
        
    }
    public static void main(String[] argv) {
        System.out.println("1.2.6");
    }
}
