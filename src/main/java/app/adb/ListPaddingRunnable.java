/*
 * Sets 10 px of top and bottom padding, with no side padding, on each row a ListView holds when
 * this runs; both modes run the same loop.
 */
package app.adb;

import android.widget.ListView;

    public final class ListPaddingRunnable implements Runnable {
        public final ListView list;public final int mode;
        public ListPaddingRunnable(ListView x, int m) { mode = m; list = x; }
        @Override public final void run(){
            switch(mode){
                case 0:
                    // getChildCount covers only the rows attached right now, so rows created later
                    // while scrolling keep their own padding.
                    for(int i = 0; i < list.getChildCount(); i++) {
                        list.getChildAt(i).setPadding(0, 10, 0, 10);
                    }
                    break;
                default:
                    for(int i = 0; i < list.getChildCount(); i++) {
                        list.getChildAt(i).setPadding(0, 10, 0, 10);
                    }
            }
        }
    }
