/*
 * Turns the object delivered to onResult into the completion of a TaskSource; type chooses how the
 * object is read and which g_2 values count as success.
 */
package app.model;

import com.google.android.gms.common.api.Status;

import app.api.ResultException;
import app.internal.ResultCallback;
import app.tasks.TaskSource;

public final class TaskCompletingCallback implements ResultCallback {
    public final int type;
    public final TaskSource taskSource;

    public TaskCompletingCallback(int i, TaskSource taskSource) {
        this.type = i;
        this.taskSource = taskSource;
    }

    @Override // app.internal.ResultCallback
    public final void onResult(Object obj) {
        // Type 0 expects a TaskResult, while type 1 and any other value expect a bare Status.
        switch (this.type) {
            case 0:
                TaskResult taskResult = (TaskResult) obj;
                Status status = taskResult.status;
                int i = status.g_2;
                TaskSource taskSource = this.taskSource;
                // A g_2 of zero or below passes the carried result through; a positive value fails
                // the task with the status.
                if (i <= 0) {
                    taskSource.setResult(taskResult.result);
                    return;
                } else {
                    taskSource.setException(new ResultException(status));
                    return;
                }
            case 1:
                Status status2 = (Status) obj;
                int i2 = status2.g_2;
                TaskSource taskSource2 = this.taskSource;
                // Type 1 maps g_2 0 to true and 4002 to false, so a status holding 4002 still
                // completes normally; every other value fails the task.
                if (i2 == 0) {
                    taskSource2.setResult(Boolean.TRUE);
                    return;
                } else if (i2 == 4002) {
                    taskSource2.setResult(Boolean.FALSE);
                    return;
                } else {
                    taskSource2.setException(new ResultException(status2));
                    return;
                }
            default:
                Status status3 = (Status) obj;
                int i3 = status3.g_2;
                TaskSource taskSource3 = this.taskSource;
                // Here 0 and 4001 both complete with null, while 4002, unlike in type 1, becomes
                // an exception.
                if (i3 == 0 || i3 == 4001) {
                    taskSource3.setResult(null);
                    return;
                } else {
                    taskSource3.setException(new ResultException(status3));
                    return;
                }
        }
    }
}
