package util.misc;

public class ReferenceCountItem {
}
