/*
 * Writes a password to a file as one serialized byte array, built from the password and a fixed
 * key with Checksum digest calls. It returns false without opening the file when the file is null
 * or the password is null or empty.
 */
package oracle.glcm.fmw.chghost.framework.process.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import oracle.security.misc.Checksum;

class PasswordHelper {
	  
  static boolean createPasswordFile(String password, File mpfile) 
    throws Exception {
    
    if (mpfile == null) {
      return false;
    }
    if ((password == null) || (password.length() == 0)) {
      return false;
    } 
    
    // Try-with-resources closes both streams on every path. Any failure is printed to stdout and
    // rethrown to the caller.
    try(FileOutputStream fos = new FileOutputStream(mpfile); ObjectOutputStream out = new ObjectOutputStream(fos);) {
         
         String bin = "0.859039675285207";  

        byte[] keyBytes = bin.getBytes();
        byte[] passwd = password.getBytes();

        byte[] output = Checksum.MD5(passwd, keyBytes); 

         Checksum.SHA(output, keyBytes); 

         out.writeObject(output);
         return true;
      } catch (Exception e) {
        System.out.println("Exception in creating obfuscated password file.");
        throw e;
      }
  }
  

  
}
