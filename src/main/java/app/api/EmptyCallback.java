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
    public void onTaskStart(RequestTask.TaskType taskType) {
        //do nothing
    }

    @Override
    public void onTaskFinish(RequestTask.TaskType taskType) {
        //do nothing
    }

    @Override
    public void onTaskUpdate(RequestTask.TaskType taskType, int mode, int billTableId) {
        //do nothing
    }

    @Override
    public void onTaskResultPair(RequestTask.TaskType taskType, Object param1, Object param2) {
        //do nothing
    }

    @Override
    public void onTaskResult(RequestTask.TaskType taskType, Object result) {
        //do nothing
    }
}
