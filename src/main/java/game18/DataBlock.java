package game18;

// Raw data block
public final class DataBlock { 
  public byte[] bytes; 

  public DataBlock() {
    new ObjectList();
    new ObjectList();
  }
}
