/*
 * Gives every ResultCallback hook it overrides an empty body, so passing it leaves every start,
 * progress, update, response and finish event without a reaction. The owner reference is stored
 * but not read by any method here.
 */
package app.api;

class EmptyCallback implements RequestTask.ResultCallback {

    final RequestManager owner;

    EmptyCallback(RequestManager owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(RequestTask.TaskType taskType) {
        //do nothing
    }

    @Override
    public void onFinish(RequestTask.TaskType taskType) {
        //do nothing
    }

    @Override
    public void onProgress(RequestTask.TaskType taskType, int current, int count) {
        //do nothing
    }

    @Override
    public void onUpdate(RequestTask.TaskType taskType, Object previous, Object current) {
        //do nothing
    }

    @Override
    public void onResponse(RequestTask.TaskType taskType, Object result) {
        //do nothing
    }
}
