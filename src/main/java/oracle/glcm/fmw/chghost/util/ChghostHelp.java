/*
 * Builds and prints the chghost usage text from a template. In that template, ids of the form
 * $CHGHOST-nnnnn-INFO$ stand for translated text and %...% pairs carry message arguments.
 * translateMessage splits the template into lines, and constructMessageByReplacingRBId splits each
 * line again before every id after the first. getMessageForSingleRBID then resolves one id through
 * ResourceUtil and keeps the literal text around it. The script name and the example command
 * depend on ChghostConstants platform flags, read when this class initializes.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.ArrayList;
import java.util.List;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;

public class ChghostHelp {

  private static final String default_help_msg = "$CHGHOST-23265-INFO$";

  /**
   * prints the full chghost help message in translated form
   */
  
  public static void printHelp() {
          System.out.println(getChghostHelpMessage());
        } 
    /**
     * prints the generic help message in translated form
     */
  
  public static void printDefaultHelpMessage()
    {
        String message = translateMessage(default_help_msg);
        System.out.println(message);
    }
  
    /**
     * return message in translated form
     * @param messageString
     * @return String
     */
    private static String translateMessage(String messageString) {
     
      // Empty input is returned untouched, so it never gains a trailing newline.
      if (StringUtil.isEmpty(messageString))
        return messageString;

      StringBuffer sb = new StringBuffer();
      // split drops trailing empty strings and each kept line gets one newline, so a template
      // ending in two newlines comes out ending in one, while inner blank lines survive.
      String[] str_arr = messageString.split("\n");


      for (String line : str_arr) {
        String msg = constructMessageByReplacingRBId(line);
        sb.append(msg);
        sb.append("\n");

      }

      return sb.toString();
    }

    /**
     * Replaces every $CHGHOST-nnnnn-INFO$ resource bundle id in the line
     * with its message.
     * @param line
     * @return the line with resolved messages
     */
    private static String constructMessageByReplacingRBId(String line) {   
      StringBuffer sb = new StringBuffer();

      // A null or whitespace-only line becomes empty, so spaces on indentation-only lines are
      // lost.
      if (!(line == null || line.trim().equalsIgnoreCase("")))  {

        int idx1_chghost = line.indexOf("$CHGHOST-");
        int idx1_info = line.indexOf("-INFO$");

        // Literal text if the line has no id, or if its first -INFO$ is missing or comes before
        // the first $CHGHOST-.
        if (idx1_chghost == -1 || idx1_info < idx1_chghost) 
        return line;
        
        // Searching from past the first id's start keeps it from matching itself, so this finds
        // only a second id.
        int idx2_chghost = line.indexOf("$CHGHOST-", (idx1_chghost + 7));

        if (idx2_chghost == -1) {
          String singleMessage = getMessageForSingleRBID(line);
          sb.append(singleMessage);
        }
        else {
          // The first id plus the text before the second is resolved alone and the rest recursed
          // on. For example, "$CHGHOST-23019-INFO$ a $CHGHOST-23020-INFO$" gives the 23019
          // message, then " a ", then the 23020 message.
          String first_part_line = line.substring(0, idx2_chghost);
          String str_first_part = getMessageForSingleRBID(first_part_line);
          sb.append(str_first_part);

          String rest_part_line = line.substring(idx2_chghost);
          String str_rest_part = constructMessageByReplacingRBId(rest_part_line);
          sb.append(str_rest_part);

        }
      }
      else {
        return "";
      }
      return sb.toString();
    }

    /**
     * Resolves the single resource bundle id in the line; text enclosed in
     * %...% pairs is passed as message arguments.
     * @param line
     * @return the resolved line
     */
    private static String getMessageForSingleRBID(String line)  {
      StringBuffer sb = new StringBuffer();
      // Text before the id stays literal, such as the indentation and "[-javaHome <" in the help
      // lines.
      sb.append(line.substring(0, line.indexOf("$CHGHOST-")));

      int idx1_chghost = line.indexOf("$CHGHOST-");
      int idx1_info = line.indexOf("-INFO$");

      if (idx1_chghost == -1 || idx1_info < idx1_chghost) {
        System.out.println("Message line " +line +"   is invalid  as unable to find resource boundle id .");
        return line;
      }
      
      // Drops both dollar signs. For "$CHGHOST-23265-INFO$" at index 0, -INFO$ is at 14, so
      // substring(1, 19) is "CHGHOST-23265-INFO".
      String res_bund_id = line.substring(idx1_chghost + 1, idx1_info + 5);
      String lastMsg = "";
      Object obj[] = null;

      if (line.contains("%")) {
        int idx1 = 0;
        int idx2 = 0;
        String const_msg = null;
        List<String> arrayList = new ArrayList<String>();

        // Each %...% pair adds its inner text as an argument, so "$CHGHOST-23003-INFO$
        // %chghost.sh%" yields "chghost.sh". The loop ends when no further % follows, and an
        // unmatched % stops it.
        while (line.indexOf("%", idx1) > idx2) {
          idx1 = line.indexOf("%", idx1);
          idx2 = line.indexOf("%", (idx1 + 1));

          if (idx2 < idx1) {
            System.out.println("Message line " +line +"   is invalid as mismatch in % pair.");
            break;
          }

          const_msg = line.substring(idx1 + 1, idx2);
          idx1 = idx2 + 1;
          arrayList.add(const_msg);
        }

        if (arrayList.size() > 0) {
          obj = new Object[arrayList.size()];
          int cnt = 0;

          for (String msg : arrayList) {
            obj[cnt++] = msg;
          }
        }

        // Only text after the last % stays literal; text between the id and the first %, and
        // between pairs, is dropped.
        if (line.length() > line.lastIndexOf("%"))
          lastMsg = line.substring(line.lastIndexOf("%") + 1);
      }
      else {
        // Without %, everything after the six-character -INFO$ is kept, e.g. ">]" after
        // "<$CHGHOST-23006-INFO$".
        if (line.length() > (line.indexOf("-INFO$") + 6))
          lastMsg = line.substring(line.indexOf("-INFO$") + 6);

      }
      // obj stays null when the line has no % pair.
      String msg = ResourceUtil.getMessage(res_bund_id.trim(), obj);
      sb.append(msg);
      sb.append(lastMsg);
      return sb.toString();
    }

    public static String getChghostHelpMessage() {    
      return translateMessage(chghost_help_msg);
    }

    private static String getChghostScriptName(){
      // chghost.cmd on Windows, chghost.sh otherwise; it appears in both the usage heading and the
      // example command.
      return "chghost"+getExt();
    }
    
    private static String getExt(){
      if(ChghostConstants.isWindows){
        return ".cmd";
      }else{
        return ".sh";
      }
    }
    
    
    private static final String chghostArgument =
        "$CHGHOST-23003-INFO$"+" %"+getChghostScriptName()+"%"+"\n" + "\n" +
        "    [" + "-javaHome" + " <$CHGHOST-23006-INFO$>]\n" +
        "        $CHGHOST-23005-INFO$\n" + "\n" +
        "    "+"-chgHostInputFile"+" <$CHGHOST-23008-INFO$>\n" +
        "        $CHGHOST-23007-INFO$\n" + "\n" + "    "+"-domainLoc"+ " <$CHGHOST-23010-INFO$>\n" +
        "        $CHGHOST-23009-INFO$\n" + "\n" + "    "+"-walletDir"+" <$CHGHOST-23012-INFO$>\n" +
        "        $CHGHOST-23011-INFO$\n" + "\n" + "    "+"-domainAdminUserName"+" <$CHGHOST-23015-INFO$>\n" +
        "        $CHGHOST-23016-INFO$\n" + "\n" + "    "+"-managed"+"\n"+
        "        $CHGHOST-23023-INFO$\n" + "\n" + "    "+"-adminUrl"+" <$CHGHOST-23024-INFO$>\n" +
        "        $CHGHOST-23025-INFO$\n" + "\n" + "\n" +
        "    [" + "-appDir" + " <$CHGHOST-23026-INFO$>]\n" +
        "        $CHGHOST-23027-INFO$\n" + "\n" + "\n"+
        "    [" + "-nodeManagerHome" + " <$CHGHOST-23028-INFO$>]\n" +
        "        $CHGHOST-23029-INFO$\n" + "\n" + "\n" +
        "    [" + "-nodeManagerType" + " <$CHGHOST-23030-INFO$>]\n" +
        "        $CHGHOST-23031-INFO$\n" + "\n" +
        "    [" + "-logDir" + " <$CHGHOST-23014-INFO$>]\n" +
        "        $CHGHOST-23013-INFO$\n" + "\n" +
        "    [" + "-logPriority"+" <$CHGHOST-23017-INFO$>]\n" +
        "        $CHGHOST-23018-INFO$\n" + "\n" +
        "    [" + "-ignoreValidationErrors"+" <$CHGHOST-23040-INFO$>]\n" +
        "        $CHGHOST-23041-INFO$\n" +
        "\n" + "$CHGHOST-23019-INFO$\n" + "$CHGHOST-23020-INFO$ \n" + "\n";

    /**
     * The example command is literal text with no ids, so only its two heading lines are
     * translated.
     */
    private static final String chghostExample =
        "$CHGHOST-23020-INFO$\n" + "    $CHGHOST-23021-INFO$\n" +
        "            " + getChghostExampleForAll();


    private static final String getChghostExampleForAll() {
        // Only isUnix selects forward-slash paths; every other case gets backslash paths.
        if(ChghostConstants.isUnix) {
          return "<ORACLE_HOME>/oracle_common/bin/"+getChghostScriptName() +
          " -javaHome"+" /tmp/jdk " +
          "-chgHostInputFile"+" /tmp/input_file.txt " +
          "-domainLoc"+" <ORACLE_HOME>/user_projects/domains/base_domain  " +
          "-domainAdminUserName"+" weblogic " +
          "-walletDir" + " /tmp/wallet " +
          "-managed"+" \n";

        } else {

          return "<ORACLE_HOME>\\oracle_common\\bin\\"+getChghostScriptName() +
        " -javaHome"+"  C:\\jdk " +
        "-chgHostInputFile"+" C:\\input_file.txt " +
        "-domainLoc"+" C:\\OracleHome\\user_projects\\domains\\base_domain  " +
        "-domainAdminUserName"+" weblogic " +
        "-walletDir"+" C:\\wallet " +
          "-managed"+" \n";
      }

    }

    /**
     * These static finals are not compile-time constants, so they initialize in textual order;
     * this one concatenates the two above and must stay below both.
     */
    private static final String chghost_help_msg =
        chghostArgument + chghostExample;


}
