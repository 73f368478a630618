package util.network;

public interface HttpManagerListener {
}
