package calculator;

public class BmiCalculator {

    /**
     * Body mass index: the weight in kg over the square of the height in metres.
     */
    public static double calculate(int heightCm, float weightKg) {
        double heightM = heightCm / 100d;
        return weightKg / (heightM * heightM);
    }
}
