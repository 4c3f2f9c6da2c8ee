#!/usr/bin/perl
# Pearson correlation between a gold file (one score a line) and a predictions file (a score, a tab
# and a confidence a line), printed as "Pearson: r".
use strict;
use warnings;

my ($goldFile, $predictionFile) = @ARGV;
open(my $gold, '<', $goldFile) or die "$goldFile: $!";
open(my $predictions, '<', $predictionFile) or die "$predictionFile: $!";
my (@x, @y);
while (defined(my $g = <$gold>) and defined(my $p = <$predictions>)) {
    push @x, (split /\t/, $g)[0] + 0;
    push @y, (split /\t/, $p)[0] + 0;
}
my $n = scalar @x;
my ($mx, $my) = (0, 0);
$mx += $_ / $n for @x;
$my += $_ / $n for @y;
my ($sxy, $sxx, $syy) = (0, 0, 0);
for my $i (0 .. $n - 1) {
    $sxy += ($x[$i] - $mx) * ($y[$i] - $my);
    $sxx += ($x[$i] - $mx) ** 2;
    $syy += ($y[$i] - $my) ** 2;
}
printf "Pearson: %.5f\n", ($sxx > 0 && $syy > 0) ? $sxy / sqrt($sxx * $syy) : 0;
