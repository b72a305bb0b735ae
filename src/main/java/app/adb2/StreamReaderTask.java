/*
 * Drains a process's merged output line by line until end of stream and appends it to a
 * caller-owned StringBuilder, shaped by the mode chosen at construction. StringBuilder is not
 * synchronized, so callers should join the thread running this task before reading the output.
 */
package app.adb2;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class StreamReaderTask implements Runnable {
   /**
    * Runnable task for reading the output stream of a process. It reads the
    * output stream of the given process and appends it to the specified
    * StringBuilder.
    */

   public final int mode;

   public final Process process;
   public final StringBuilder output;

   /**
    * The manager argument is not stored, and the mode is always 0, so this constructor always
    * produces package-path pairs.
    */
   public StreamReaderTask(AdbManager manager, Process process, StringBuilder output) {
      this.mode = 0;
      this.process = process;
      this.output = output;
   }

   /**
    * Mode 0 collects package paths, mode 1 keeps only lines containing "=",
    * any other mode copies every line of the process output.
    */
   public StreamReaderTask(Process process, StringBuilder output, int mode) {
      this.mode = mode;
      this.process = process;
      this.output = output;

   }

   @Override
   public void run() {
      switch (this.mode) {
         case 0:
            // readLine blocks until the process writes or closes its output, and
            // try-with-resources closes the stream when the loop ends or fails.
            try (BufferedReader reader4 = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
               String line;
               while ((line = reader4.readLine()) != null) {
                  line = line.replace("package:", "");
                  // For "package:/data/app/base.apk" the prefix is removed, lastIndex points at
                  // the final slash, and "base.apk:::/data/app/base.apk " is appended; with no
                  // slash, lastIndex is -1 and the whole line becomes the name.
                  int lastIndex = line.lastIndexOf("/");
                  String packageName = line.substring(lastIndex + 1);
                  output.append(packageName).append(":::").append(line).append(" ");
               }
            } catch (IOException e) {
               // A read error ends the loop, but whatever was appended before it stays in the
               // output.
               e.printStackTrace();
            }
            break;
         case 1:
            try (BufferedReader reader5 = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
               String line;
               while ((line = reader5.readLine()) != null) {
                  if (line.contains("=")) {
                     output.append(line).append("\n");
                  }
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
            break;
         default:
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
               String line;
               while ((line = reader.readLine()) != null) {
                  output.append(line).append("\n");
               }
            } catch (IOException e) {
               Log.w("Wristlink Tools", "Error: " + e.getMessage());
            }
            break;
      }

   }
}
