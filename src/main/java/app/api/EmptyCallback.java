package app.api;

/**
 * Every callback ignores its event, for requests whose results are not needed.
 */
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
    public void onProgress(RequestTask.TaskType taskType, int mode, int billTableId) {
        //do nothing
    }

    @Override
    public void onUpdate(RequestTask.TaskType taskType, Object param1, Object param2) {
        //do nothing
    }

    @Override
    public void onResponse(RequestTask.TaskType taskType, Object result) {
        //do nothing
    }
}
