package util.misc;

public class AsyncTaskTransit {
}
