package util.misc;

public class ReferenceCountList {
}
