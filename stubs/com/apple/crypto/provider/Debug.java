package com.apple.crypto.provider;

/*
 * Stand-in for the Apple JDK's internal class of this name, which no Linux JDK has.
 * Holds only the member KiPro calls.
 */
public class Debug {
    
    /* prints one debug line to standard output */
    public static void println(String line) {
        
        System.out.println(line);
        
    }
    
}
