/*
 * Writes queued image records to storage, draining two static queues of Actor entries on a worker
 * thread started by start2. Each pass writes at most one entry from each queue, so the two
 * interleave, and the second queue also updates a progress counter on Ui.
 */
package game;

import app.core.NamedList;
import game.entity.ImageCache;
import ui2.Ui;

public class SaveQueueWorker implements Runnable {
   public static NamedList saveQueue = new NamedList("SaveImageRMS.vecSaveImage");
   public static NamedList androidSaveQueue = new NamedList("SaveImageRMS.vecSaveImageAndroid");

   // keeps writing queued entries until both queues are empty
   public static void flushQueues() {
      while (saveQueue.size() > 0 || androidSaveQueue.size() > 0) {
         try {
            if (saveQueue.size() > 0) {
               Actor entry;
               // Removed even when the write throws, so a failing entry is dropped.
               try {
                  ImageCache.writeRecord((entry = (Actor) saveQueue.get(0)).data, entry.name);
               } catch (Exception ignored) {
               }
               saveQueue.removeAt(0);
            }

            if (androidSaveQueue.size() > 0) {
               try {
                  // Progress counts done entries as the total minus those still waiting.
                  Ui.androidQueueProgress = Ui.androidQueueTotal - androidSaveQueue.size();
                  Actor androidEntry;
                  ImageCache.writeAndroidRecord((androidEntry = (Actor) androidSaveQueue.get(0)).data, androidEntry.size);
                  Thread.sleep(5L);
               } catch (Exception ignored) {
               }

               // Removed even when the write throws, so a failing entry never blocks the queue.
               androidSaveQueue.removeAt(0);
            }
         } catch (Exception ignored) {
         }
      }

   }

   public void start2() {
      (new Thread(this)).start();
   }

   public void run() {
      flushQueues();
   }
}
