package HeavenTao.Data;

/**
 * STAND-IN for the audio library's mutable long holder.
 */
public class HTLong {
	public long m_Val;
}
