package modelloader;

/** Loads data of one type from models of another. */
public interface ModelLoader {
}
