// Stand-in for the billing library's purchase record: a type only, since no purchase is made.
package f.a.a.a;

public class c_2 {
}
