/*
 * Reads a grid resource: width and height as big-endian two-byte values, then width*height shorts
 * into cells. Any exception is swallowed, leaving later fields unset.
 */
import java.io.DataInputStream;
import java.io.InputStream;

class GridLoader
{
	int width,height;
	short[] cells;
	
	private void load(String fname)
	{
		InputStream in=getClass().getResourceAsStream(fname);
		DataInputStream ds=new DataInputStream(in);

		try {
			width=256*ds.readUnsignedByte()+ds.readUnsignedByte();
			height=256*ds.readUnsignedByte()+ds.readUnsignedByte();

			cells= new short[width*height];
			for(int i=0;i<width*height;i++)
				cells[i]=ds.readShort();
			in.close();
		}
		catch (Exception e){};
	}
	
	GridLoader(String fname) {
		load(fname);
	}
}
