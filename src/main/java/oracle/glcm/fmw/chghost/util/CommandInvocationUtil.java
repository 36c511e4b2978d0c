/*
 * Runs an external command, drains its stdout and stderr on two threads, waits for it and returns
 * its exit code, optionally capturing either stream as text for getOutputContent and
 * getErrorContent. All state is static: the running process, the capture flags and the captured
 * text, so each call replaces the previous call's results and concurrent calls share them. A
 * shutdown hook registered only for the length of a call destroys the child if the JVM exits
 * meanwhile.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandInvocationUtil {

	/**
	 * Static so the shutdown hook created inside executeCommandArray can reach the running
	 * process.
	 */
	private static Process proc = null;
	
	private static boolean writeErrorToString = false;
	private static boolean writeOutputToString = false;
	
	private static String errorContent = null;
	private static String outputContent = null;
	
	
	public static int executeCommandArray (String[] commandArray, String[] envp, boolean writeErrorToString, boolean writeOutputToString) throws Exception {
		if (commandArray == null) {
			throw new Exception ("CommandArray is invalid.");
		}
		
		// Cleared on each call, so the getters return null when capture was not requested or the
		// run failed.
		errorContent = null;
		outputContent = null;
		
		CommandInvocationUtil.writeErrorToString = writeErrorToString;
		CommandInvocationUtil.writeOutputToString = writeOutputToString;
		
		String[] envp_final = null;
		// A non-null envp replaces the inherited environment in Runtime.exec, so every parent
		// variable is copied first and the envp entries appended: {"A=1"} yields all parent
		// NAME=value pairs followed by "A=1". A null envp lets the child inherit directly.
		if(envp != null) {
			List<String> envVars_final_list = new ArrayList<String>();
			Map<String, String> envMap = System.getenv();
			if(envMap != null && !envMap.isEmpty()) {
				Set<String> keySet = envMap.keySet();
				Iterator<String> itr = keySet.iterator();
				while(itr.hasNext()) {
					String key = itr.next();
					String value = envMap.get(key);
					envVars_final_list.add(key + "=" + value);
				}
			}
			for(String str:envp) {
				envVars_final_list.add(str);
			}
			envp_final = envVars_final_list.toArray(new String[envVars_final_list.size()]);
		}
		
		Runtime runtime = Runtime.getRuntime();
		
		Thread hook = new Thread() {
			@Override
			public void run() {
				if(proc != null) {
					try {
						proc.destroy();
						if(proc != null) {
							proc.destroy();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Registered before exec so the child is covered from its start.
		runtime.addShutdownHook(hook);

		int retVal = 0;
		try {
			
			if(envp_final != null) {
				proc = runtime.exec(commandArray, envp_final); // -- Run command
			} else {
				proc = runtime.exec(commandArray);
			}
						
			StreamReader errorReader;
			if(CommandInvocationUtil.writeErrorToString) {
				errorReader = new StreamReader(proc.getErrorStream(), true); //-- To execute in separate thread 
			} else {
				errorReader = new StreamReader(proc.getErrorStream());
			}
			
			// Both streams are drained at the same time so the child does not block on a full
			// output pipe.
			Thread t_err = new Thread(errorReader);
			t_err.start();
			
			StreamReader outputReader;
			if(CommandInvocationUtil.writeOutputToString) {
				outputReader = new StreamReader(proc.getInputStream(), true); //-- To execute in separate thread 
			} else {
				outputReader = new StreamReader(proc.getInputStream());
			}
			
			Thread t_in = new Thread(outputReader);
			t_in.start();
			
			retVal = proc.waitFor();
			// Joined after waitFor so the captured text is complete before it is read.
			t_in.join();
			t_err.join();
			
			//-- write the contents of the StreamReader strBuff, as class variables
			if(CommandInvocationUtil.writeErrorToString) {
				errorContent = errorReader.getStreamOutput();
			}
			if(CommandInvocationUtil.writeOutputToString) {
				outputContent = outputReader.getStreamOutput();
			}				
									
		} catch (Exception e) {
			// Exec failure or interruption returns -1, which a caller cannot tell apart from a
			// child that exited with -1.
			retVal = -1;
			e.printStackTrace();
		} finally {
			// Removed on every path so hooks do not pile up across calls.
			runtime.removeShutdownHook(hook);
		}
		return retVal;
	}
	
	public static String getErrorContent() {
		return errorContent;
	}
	
	public static void readStream(InputStream in) {
		// Drains the stream in the background, echoing lines to System.out, and returns without
		// waiting.
		Thread t_in = new Thread(new StreamReader(in));
		t_in.start();
	}
	
	public static String getOutputContent() {
		return outputContent;
	}
	
	//-- For capturing the output from InputStream and ErrorStream
	static class StreamReader implements Runnable {
		InputStream in;
		boolean writeToString = false;
		
		/**
		 * readLine strips line terminators and "\n" is appended, so child output "a\r\nb" is
		 * captured as "a\nb\n".
		 */
		StringBuffer strBuff = new StringBuffer();

		public StreamReader(final InputStream genericStream) {
			this.in = genericStream;
		}
		
		public StreamReader(final InputStream genericStream, boolean writeToString) {
			this.in = genericStream;
			this.writeToString = writeToString;
		}
		
		public String getStreamOutput() {
			return strBuff.toString();
		}

		@Override
		public void run() {
			try {
				String strTemp = null;
				// Decodes with the platform default charset.
				BufferedReader buffReader = new BufferedReader (new InputStreamReader(in));
				
				while( (strTemp = buffReader.readLine()) != null) {
					if(writeToString) {
						strBuff.append(strTemp);
						strBuff.append("\n");
					} else {
						// Without capture, lines go to the current System.out, which may be the
						// ChghostLog redirection.
						System.out.println(strTemp);
					}
				}
				in.close();
				in = null; //-- release
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
